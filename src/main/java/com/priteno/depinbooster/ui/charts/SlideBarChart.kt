/*
 * Draws a horizontally scrolling row of signal bars, one per satellite in a SatelliteList.
 * SlideBarChart walks the list inside a LazyRow and passes each Satellite, along with the list's
 * nmeaType, to BarCharts. BarCharts paints a 96dp canvas holding one bar and a text label, which
 * descriptionText measures.
 */
package com.priteno.depinbooster.ui.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.rtk.config.satelliteColor
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.geopulse.config.NmeaType
import com.priteno.geopulse.model.Satellite
import com.priteno.geopulse.model.SatelliteList
import com.priteno.utils.LogUtils

/**
 *
 * 单个卫星的柱状图：柱高按信噪比计算，未显示的卫星使用较淡的颜色，柱上绘制卫星编号
 * */
@Composable
fun BarCharts(nmeaType: NmeaType, satellite: Satellite) {
    val context = LocalContext.current
    // Pixel height of a full-scale bar, which is also the bottom edge of every bar.
    val maxHeight = AppUtils.dip2px(context, 96f)
    // SNR is scaled against 100, so an snr of 45 gives a bar 45% of maxHeight tall. The top-left y
    // of maxHeight - barHeight keeps the bar anchored to the bottom so it grows upward.
    val barHeight = (satellite.snr.toFloat() / 100) * maxHeight
    val textMeasurer = rememberTextMeasurer()
    // Every bar for one constellation type shares this base colour; only the alpha changes with
    // display.
    val barChartColor = satelliteColor(nmeaType)
    Canvas(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .height(96.dp), onDraw = {
            drawRect(
                color = if (satellite.display) barChartColor else barChartColor.copy(alpha = 0.5f),
                topLeft = Offset(0f, (maxHeight - barHeight)),
                size = Size(AppUtils.dip2px(context, 21f).toFloat(), barHeight)
            )
            drawText(
                descriptionText(
                    textMeasurer,
                    satellite.satelliteSequence
                ),
                topLeft = Offset(5f, (maxHeight - 16f) - 64)
            )
        })
}

/**
 * Returns a measured text layout for drawText, defaulting to centred, bold, white 14sp text.
 */
private fun descriptionText(
    textMeasurer: TextMeasurer,
    text: String,
    color: Color = Color.White
) = textMeasurer.measure(
    text = text,
    style = TextStyle(
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.W700,
        textAlign = TextAlign.Center
    )
)

@Composable
fun SlideBarChart(
    modifier: Modifier = Modifier,
    satelliteList: SatelliteList
) {
    val statelliteLists = satelliteList.satelliteList
    // Any exception thrown while this call runs is logged through LogUtils.e instead of being
    // propagated.
    runCatching {
        LazyRow(modifier = modifier
            .fillMaxSize()
            .height(96.dp)) {
            // The item argument is ignored; the satellite is fetched again by index.
            itemsIndexed(statelliteLists) { index, _ ->
                val satellite = statelliteLists[index]
                // Logs every satellite each time its item is composed.
                LogUtils.i("----> ${statelliteLists[index]}")
                Row(verticalAlignment = Alignment.Top) {
                    BarCharts(satelliteList.nmeaType, satellite)
                    // Adds a 10dp gap after each bar, on top of the canvas's own 8dp horizontal
                    // padding.
                    Spacer(modifier = Modifier.width(10.dp))
                }
            }
        }
    }.onFailure { t ->
        LogUtils.e("-----> ${t.message}")
    }
}
