/*
 * Shows a satellite sky view whose content depends on the device connection and on the received
 * satellites. Explore collects four state flows from an ExploreViewModel that Koin supplies, and
 * picks one of three views on each recomposition. When the Bluetooth state is DISCONNECTED it
 * shows a "no device" placeholder. Otherwise, a non-empty satellite list shows StellarMap, and an
 * empty list shows a second placeholder. StellarMap places a CoordinateGraph above a lazy list of
 * BarChart rows, one row per SatelliteList entry, and draws SignSource over the top-left corner.
 */
package com.priteno.depinbooster.ui.explore

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.R
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.rtk.config.satelliteColor
import com.priteno.depinbooster.rtk.config.satelliteName
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.charts.SlideBarChart
import com.priteno.depinbooster.ui.weight.CoordinateGraph
import com.priteno.depinbooster.ui.weight.SignSource
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.geopulse.model.Satellite
import com.priteno.geopulse.model.SatelliteList
import com.priteno.utils.LogUtils

import org.koin.androidx.compose.koinViewModel

/**
 * Draws one row: a fixed 65x56 dp header with the system name and a count, a SlideBarChart that
 * fills the rest of the width, and a 0.5 dp divider underneath. The modifier argument is applied
 * only to the inner Row, so it does not affect the outer Column or the divider.
 */
@Composable
internal fun BarChart(modifier: Modifier = Modifier, satelliteList: SatelliteList) {
    // The colour and the title both come from nmeaType, so the header text and the bars of one row
    // always match each other.
    val barColor = satelliteColor(nmeaType = satelliteList.nmeaType)
    val title = satelliteName(nmeaType = satelliteList.nmeaType)
    // 条形统计图，颜色为当前卫星类型的颜色

    // 内容
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            Column(
                modifier = Modifier.size(65.dp, 56.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    color = barColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )

                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "${satelliteList.displayNum}/${satelliteList.satelliteList.size}",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            // weight(1f) gives the chart all the width left after the 65 dp header column, minus
            // its own 16 dp start padding.
            SlideBarChart(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp),
                satelliteList = satelliteList
            )
        }
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(color = colorResource(id = R.color.color_d9d9d9))
        )
    }
}

@Composable
fun Explore(exploreViewModel: ExploreViewModel = koinViewModel()) {
    // Each collectAsState value triggers a recomposition when its flow emits, so the branch chosen
    // below follows the latest values.
    val satelliteList by exploreViewModel.satelliteList.collectAsState()
    val satelliteBarChartList by exploreViewModel.barChartSatelliteInfo.collectAsState()
    val deviceLocationInfo by exploreViewModel.deviceLocationPoint.collectAsState()
    val bluetoothStates by exploreViewModel.bluetoothStates.collectAsState()

    // 内容
    BaseBox(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // center
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp), contentAlignment = Alignment.TopStart
        ) {
            // Only the DISCONNECTED state selects the no-device placeholder. Every other Bluetooth
            // state falls through to the satellite-count check.
            if (bluetoothStates == BluetoothStates.DISCONNECTED) {
                PlaceholderView(
                    headline = stringResource(R.string.sky_no_connect_device_title),
                    subheading = stringResource(R.string.sky_no_connect_device_subheading)
                )
            } else {
                // A connected device that has not yet reported any satellites gets the connect
                // placeholder instead of an empty star map.
                if (satelliteList.size > 0) {
                    StellarMap(
                        satelliteList = satelliteList,
                        barChartSatelliteInfo = satelliteBarChartList,
                        locationPoint = deviceLocationInfo,
                        bluetoothStates = bluetoothStates
                    )
                } else {
                    PlaceholderView(
                        headline = stringResource(R.string.sky_connect_device_title),
                        subheading = stringResource(R.string.sky_connect_device_subheading)
                    )
                }
            }
        }
    }

}

/**
 * 空状态view
 */
@Composable
private fun PlaceholderView(headline: String, subheading: String) {
    // empty
    Box(modifier = Modifier.fillMaxSize()) {
        // FillWidth scales the sky image to the full width, so its height follows the image's
        // aspect ratio.
        Image(
            painter = painterResource(id = R.mipmap.ic_sky_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth
        )

        // Together with Explore's 59 dp top padding, the text starts 289 dp below the screen top,
        // with 40 dp margins on both sides.
        Column(
            modifier = Modifier.padding(start = 40.dp, top = 230.dp, end = 40.dp)
        ) {
            Text(
                text = headline,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp
            )

            Text(
                text = subheading,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp
            )
        }
    }
}

/**
 * 星图view
 */
@Composable
private fun StellarMap(
    satelliteList: List<Satellite>,
    barChartSatelliteInfo: List<SatelliteList>,
    locationPoint: DeviceLocationInfo?,
    bluetoothStates: BluetoothStates
) {
    // A Box is used so that SignSource, declared after the Column, is drawn on top of the graph at
    // the top-left corner.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            // 星图
            CoordinateGraph(
                modifier = Modifier.fillMaxWidth(),
                satelliteList = satelliteList.toMutableList()
            )


            // weight(1f) gives this lower panel all the height left below the graph. Its
            // background image is clipped to rounded top corners only.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // top 背景
                Image(
                    painter = painterResource(id = R.mipmap.ic_main_background),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,

                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                )

                // Any exception thrown inside this block is caught, and only its message is
                // written through LogUtils.e; it is not rethrown.
                runCatching {

                    // content
                    LazyColumn(Modifier.fillMaxWidth().padding(24.dp)) {
                        // The key is the item index, so rows are identified by position. With
                        // three entries, indexes 0, 1 and 2 each render barChartSatelliteInfo at
                        // that position.
                        items(count = barChartSatelliteInfo.size, key = { it }) {
                            BarChart(satelliteList = barChartSatelliteInfo[it])
                        }
                    }
                }.onFailure { e ->
                    LogUtils.e("-----> ${e.message}")
                }
            }
        }


        // The disconnected flag is computed from the same Bluetooth state that Explore passes
        // down. The 16 dp start padding offsets the overlay from the left edge.
        SignSource(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 16.dp),
            locationPoint = locationPoint,
            bluetoothDisconnected = bluetoothStates == BluetoothStates.DISCONNECTED
        )
    }
}
