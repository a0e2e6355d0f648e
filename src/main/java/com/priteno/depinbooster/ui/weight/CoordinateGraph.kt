package com.priteno.depinbooster.ui.weight

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.priteno.depinbooster.R
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.geopulse.config.NmeaType
import com.priteno.geopulse.model.Satellite
import com.priteno.utils.LogUtils
import kotlin.math.cos
import kotlin.math.sin

/*
* 绘制卫星轨迹图
* */
@Preview(showBackground = true)
@Composable
fun CoordinateGraph(modifier: Modifier = Modifier, satelliteList: MutableList<Satellite> = arrayListOf()) {
    // Each constellation has an outer and an inner color, drawn as a 22 px disc under a 20 px
    // disc. With the default empty satelliteList, as in the preview, only the rings, axes and
    // compass letters appear.
    val geodColor = colorResource(R.color.geod_red)
    val gpsColorInside = colorResource(R.color.gps_inside)
    val gpsColorOutside = colorResource(R.color.gps_outside)
    val glonassColorInside = colorResource(R.color.glonass_inside)
    val glonassColorOutside = colorResource(R.color.glonass_outside)
    val galileoColorInside = colorResource(R.color.galileo_inside)
    val galileoColorOutside = colorResource(R.color.galileo_outside)
    val beidouColorInside = colorResource(R.color.beidou_inside)
    val beidouColorOutside = colorResource(R.color.beidou_outside)

    // The context is used only to read the display metrics, so sizes follow the whole screen and
    // not the space the modifier gives.
    val context = LocalContext.current
    // 获取屏幕宽度
    val displayMetrics = context.resources.displayMetrics
    // maxRadius is half the screen width minus 27 dp in pixels. For example, a 1080 px screen
    // where AppUtils.dip2px turns 27 dp into 81 px gives a radius of 540 - 81 = 459 px. The same
    // radius scales the axes, the letter positions and every satellite position.
    val screenWidth = displayMetrics.widthPixels
    // 确定可以容纳的最大圆的半径
    val maxRadius = (screenWidth/ 2) - AppUtils.dip2px(context, 27.0f).toFloat()
    // The canvas side is the screen width minus 10 dp. With the ring radius 27 dp inside half the
    // width, about 22 dp per side is left between the outer ring and the canvas edge.
    val densitySkySize = screenWidth - AppUtils.dip2px(context, 10.0f).toFloat()
    // 调整尺寸的基准
    val densitySky = densitySkySize.toDp()
    // The measurer is remembered across recompositions and reused for every label measured in the
    // draw block.
    val textMeasurer = rememberTextMeasurer()
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The canvas is square. The two rings pass no center, so they use the draw scope's center,
        // the same point as centerX/centerY below.
        Canvas(modifier = Modifier.size(densitySky)) {
            val canvasWidth = size.width
            val canvasHeight = size.height
            // 计算中心点
            val centerX = canvasWidth / 2f
            // Canvas y grows downward, so north is drawn above the center by subtracting from
            // centerY.
            val centerY = canvasHeight / 2f

            // 绘制最大闭合曲线
            drawCircle(
                color = Color.White.copy(alpha = 0.3f),
                radius = maxRadius,
                style = Stroke(width = 2f)
            )

            // 绘制最小闭合曲线
            drawCircle(
                color = Color.White.copy(alpha = 0.3f),
                radius = maxRadius - 200,
                style = Stroke(width = 2f)
            )

            // 绘制基准线
            val num = 24
            // Of the 24 indices, only four draw anything: 0 draws the vertical axis and N, 6 draws
            // the horizontal axis and W, 12 draws S and 23 draws E. The other indices fall through
            // the when with no branch.
            for (i in 0 until num) {
                when (i) {
                    // The horizontal axis spans the full outer diameter through the center. W is
                    // placed 50 px left of the ring and 20 px above the axis.
                    num / 4 -> {
                        // 绘制x轴
                        drawLine(
                            color = Color.White.copy(alpha = 0.1f),
                            start = Offset(centerX - maxRadius, centerY),
                            end = Offset(centerX + maxRadius, centerY),
                            strokeWidth = 4f
                        )
                        val textToDraw = "W"
                        val textLayoutResult = textMeasurer.measure(
                            text = textToDraw,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        )
                        // 左边
                        drawText(
                            textLayoutResult = textLayoutResult,
                            topLeft = Offset(centerX - maxRadius - 50, centerY - 20)
                        )
                    }
                    // The vertical axis spans the full diameter. N uses the resource red color and
                    // is placed 12 px left of center and 50 px above the ring.
                    0 -> {
                        // 绘制y轴
                        drawLine(
                            color = Color.White.copy(alpha = 0.1f),
                            start = Offset(centerX, centerY - maxRadius),
                            end = Offset(centerX, centerY + maxRadius),
                            strokeWidth = 4f
                        )
                        val textToDraw2 = "N"
                        val textLayoutResult2 = textMeasurer.measure(
                            text = textToDraw2,
                            style = TextStyle(
                                color = geodColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        )
                        // 在上方
                        drawText(
                            textLayoutResult = textLayoutResult2,
                            topLeft = Offset(centerX - 12, centerY - maxRadius - 50)
                        )
                    }
                    // S draws no line because the vertical axis already reaches the bottom of the
                    // ring. The label sits 10 px below the ring.
                    num / 2 -> {
                        val textToDraw3 = "S"
                        val textLayoutResult3 = textMeasurer.measure(
                            text = textToDraw3,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        )
                        drawText(
                            textLayoutResult = textLayoutResult3,
                            topLeft = Offset(centerX - 12, centerY + maxRadius + 10)
                        )
                    }
                    // E is placed 20 px right of the ring and 20 px above the horizontal axis.
                    num - 1 -> {
                        val textToDraw3 = "E"
                        val textLayoutResult3 = textMeasurer.measure(
                            text = textToDraw3,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        )
                        drawText(
                            textLayoutResult = textLayoutResult3,
                            topLeft = Offset(centerX + maxRadius + 20, centerY - 20)
                        )
                    }
                }
            }
            // 绘制卫星
            try {
                for (satellite in satelliteList) {
                    // satelliteBitAngle is read as degrees clockwise from north: sin gives the
                    // east offset and cos the north offset.
                    val radians = Math.toRadians(satellite.satelliteBitAngle.toDouble())
                    // The zenith distance maps elevation 90 to the center and elevation 0 to the
                    // outer ring. A negative elevation would land outside the ring.
                    val mysky = 90 - satellite.satelliteElevation.toDouble()
                    val ns_standard = 90.0f
                    // Example: azimuth 90, elevation 45 and radius 459 give sin = 1, so x =
                    // centerX + 459 * 45 / 90 = centerX + 229.5. Since cos is 0, y = centerY,
                    // halfway to the ring on the east side.
                    val x = (centerX + sin(radians) * maxRadius * mysky / ns_standard).toFloat()
                    val y = (centerY - cos(radians) * maxRadius * mysky / ns_standard).toFloat()
                    // 卫星颜色
                    val satelliteColorOutside = when (satellite.nmeaType) {
                        // Picks the outer color by NMEA sentence type. Any type other than the
                        // four listed draws both discs Blue.
                        NmeaType.GPGSV -> gpsColorOutside
                        NmeaType.GLGSV -> glonassColorOutside
                        NmeaType.GAGSV -> galileoColorOutside
                        NmeaType.GBGSV -> beidouColorOutside
                        else -> Color.Blue
                    }
                    // 往里颜色
                    val satelliteColorInside = when (satellite.nmeaType) {
                        // Picks the inner color with the same type mapping as the outer color.
                        NmeaType.GPGSV -> gpsColorInside
                        NmeaType.GLGSV -> glonassColorInside
                        NmeaType.GAGSV -> galileoColorInside
                        NmeaType.GBGSV -> beidouColorInside
                        else -> Color.Blue
                    }
                    // 开始画
                    drawCircle(
                        color = satelliteColorOutside,
                        radius = 22f,
                        center = Offset(x, y)
                    )
                    // The inner disc must be drawn after the outer one. Together they leave a 2 px
                    // rim of the outer color.
                    drawCircle(
                        color = satelliteColorInside,
                        radius = 20f,
                        center = Offset(x, y)
                    )
                    // The label is the satellite's sequence text, measured at 10 sp.
                    val textToDraw3 = satellite.satelliteSequence
                    val textLayoutResult3 = textMeasurer.measure(
                        text = textToDraw3,
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    )
                    // The label's top-left is shifted 20 px left for texts longer than two
                    // characters, otherwise 18 px, and 15 px up. This roughly centers it on the
                    // disc.
                    drawText(
                        textLayoutResult = textLayoutResult3,
                        topLeft = Offset(x - if (satellite.satelliteSequence.length > 2) 20 else 18, y - 15)
                    )
                }
            } catch (e: Throwable) {
                // Any Throwable stops the loop at that satellite and logs its message. The grid
                // and satellites drawn before it stay on the canvas.
                LogUtils.e("-----> ${e.message}")
            }
        }
    }
}

/**
 * Inside with(LocalDensity.current), the inner call resolves to Density's Float.toDp, which turns
 * this pixel count into Dp at the current density. Reading LocalDensity makes this usable only
 * from composable code.
 */
@Composable
fun Float.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp()
}
