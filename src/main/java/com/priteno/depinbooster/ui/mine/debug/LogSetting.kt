/*
 * Lays out debug log toggles as a column of rows, each a white label beside a fixed 40 by 24 dp
 * switch, with faint divider lines between them. The composable holds no state: each switch value
 * comes in as a parameter and each change goes straight back out through the matching setter, so
 * the caller owns the values and must recompose with new ones for a switch to change.
 */
package com.priteno.depinbooster.ui.mine.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.PriteNoSwitch

@Composable
fun LogSetting(
    nmeaSwitch: Boolean = false,
    commandSwitch: Boolean = false,
    disconnectSwitch: Boolean = false,
    setNmeaLogSwitch: (Boolean) -> Unit,
    setCommandLogSwitch: (Boolean) -> Unit,
    setDisconnectBluetoothSwitch: (Boolean) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all the width the switch leaves, which pushes the switch
            // to the row's end.
            Text(
                text = stringResource(id = R.string.nmea_data_log),
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
            )
            // The lambda forwards whatever Boolean the switch reports to setNmeaLogSwitch
            // unchanged.
            PriteNoSwitch(
                Modifier
                    .width(40.dp)
                    .height(24.dp),
                nmeaSwitch,
                { setNmeaLogSwitch(it) },
            )
        }
        // Padding is applied before background, so of the 33 dp height, 16 dp at the top and 16 dp
        // at the bottom stay clear and only a 1 dp line is painted, in color_99c3f1 at 10% alpha.
        Spacer(
            modifier = Modifier.fillMaxWidth().height(33.dp)
                .padding(vertical = 16.dp)
                .background(colorResource(id = R.color.color_99c3f1).copy(0.1f))
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.command_data_log),
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
            )
            // Follows the same hoisted pattern as the NMEA row, driven by commandSwitch and
            // setCommandLogSwitch.
            PriteNoSwitch(
                Modifier
                    .width(40.dp)
                    .height(24.dp),
                commandSwitch,
                { setCommandLogSwitch(it) }

            )
        }

        // This second divider draws the same 1 dp line below the command row.
        Spacer(
            modifier = Modifier.fillMaxWidth().height(33.dp)
                .padding(vertical = 16.dp)
                .background(colorResource(id = R.color.color_99c3f1).copy(0.1f))
        )

    }
}
