/*
 * Shows a column of red buttons and, when toggled, a log overlay, all driven by flows exposed by
 * MainViewModel. Three switch flags decide which buttons appear, and two data lists feed the
 * overlay. Both log buttons flip one shared visibility flag and also pick which list to show, so
 * the overlay keeps a single open or closed state. The Disconnect button only forwards a call to
 * the view model.
 */
package com.priteno.depinbooster.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.MainViewModel
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.PriteNoButton

import org.koin.androidx.compose.koinViewModel

@Composable
fun GeoPulseLogScreen(
    mainViewModel: MainViewModel = koinViewModel(), innerPadding: PaddingValues, modifier: Modifier = Modifier
) {
    // Each collected flow recomposes this screen whenever it emits, so button visibility and
    // overlay contents follow the view model without extra wiring.
    val originalData = mainViewModel.originalData.collectAsState()
    val commandData = mainViewModel.commandData.collectAsState()
    val nmeaLogSwitch = mainViewModel.nmeaLogSwitch.collectAsState()
    val commandLogSwitch = mainViewModel.commandLogSwitch.collectAsState()
    val disconnectSwitch = mainViewModel.disconnectSwitch.collectAsState()

    // false shows the original NMEA data, true shows the command data
    val showDataType = remember { mutableStateOf(false) }

    // Held with remember, so it survives recomposition but resets to hidden when the composable
    // leaves the composition.
    val showLog = remember { mutableStateOf(false) }

    // The selected list is copied with toMutableList on every recomposition, so the overlay always
    // renders a snapshot of the latest emission.
    if (showLog.value) {
        RtkLogs(
            modifier = Modifier.padding(bottom = innerPadding.calculateBottomPadding()),
            logsList = (if (showDataType.value) commandData.value else originalData.value).toMutableList()
        )
    }

    Column(
        modifier = modifier.padding(bottom = innerPadding.calculateBottomPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Appears only while disconnectSwitch is true; a tap hands off to disConnectBluetooth and
        // changes no local state.
        if (disconnectSwitch.value) {
            PriteNoButton(
                modifier = Modifier
                    .width(180.dp)
                    .padding(start = 20.dp, bottom = 10.dp),
                value = "Disconnect Bluetooth",
                textColor = Color.White,
                backgroundColor = colorResource(R.color.geod_red),
                onClick = {
                    mainViewModel.disConnectBluetooth()
                },
            )
        }
        // Because showLog is shared, tapping RTK Logs while the command log is open closes the
        // overlay instead of switching lists; a second tap reopens it on the NMEA data.
        if (nmeaLogSwitch.value) {
            PriteNoButton(
                modifier = Modifier
                    .width(100.dp)
                    .padding(start = 20.dp, bottom = 10.dp),
                value = "RTK Logs",
                textColor = Color.White,
                backgroundColor = colorResource(R.color.geod_red),
                onClick = {
                    showLog.value = !showLog.value
                    showDataType.value = false
                },
            )
        }
        // Mirrors the RTK Logs button but sets showDataType to true, so the overlay shows
        // commandData.
        if (commandLogSwitch.value) {
            PriteNoButton(
                modifier = Modifier
                    .width(140.dp)
                    .padding(start = 20.dp, bottom = 10.dp),
                value = "command log",
                textColor = Color.White,
                backgroundColor = colorResource(R.color.geod_red),
                onClick = {
                    showLog.value = !showLog.value
                    showDataType.value = true
                },
            )
        }

    }

}

/**
 * Fills the space it is given with a 70% opaque black backdrop and lists one Text row per log
 * line, starting 55dp from the top.
 */
@Composable
private fun RtkLogs(
    modifier: Modifier = Modifier, logsList: MutableList<String> = ArrayList()
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 55.dp)
        ) {
            // Rows are keyed by position, so after the list changes, a row's key matches whatever
            // line now sits at that index.
            items(logsList.size, key = { index -> index }) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Any line whose text contains GGA anywhere is drawn in red; all other lines
                    // are drawn in white.
                    Text(
                        text = logsList[it],
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp),
                        color = if (logsList[it].contains("GGA")) Color.Red else Color.White,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
