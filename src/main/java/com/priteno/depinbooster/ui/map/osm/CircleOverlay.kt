/*
 * Draws one white marker circle at geoPoint on an osmdroid map, sized by the current zoom. On each
 * redraw it projects the point to screen pixels, paints a filled disc, then paints an outline ring
 * of the same colour around it.
 */
package com.priteno.depinbooster.ui.map.osm

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.OverlayWithIW

class CircleOverlay : OverlayWithIW() {


    var geoPoint: GeoPoint? = null

    var radius = 25f // 白色实心圆的半径

    // 初始化填充画笔（白色实心）
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    // 初始化描边画笔（白色描边）
    val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.STROKE // 只绘制描边
    }

    override fun draw(canvas: Canvas, osmv: MapView, shadow: Boolean) {
        super.draw(canvas, osmv, shadow)

        // The radius grows linearly with zoom: at zoom 14.5 the factor is 0.5, so the default 25
        // becomes 12.5 pixels.
        val scaleFactor = (osmv.zoomLevelDouble/ 29).toFloat()
        val dynamicRadius = radius * scaleFactor


        // 将地理坐标（GeoPoint）转换为屏幕坐标（Point）
        val screenPoint = Point()
        geoPoint?.let {
            osmv.projection.toPixels(it, screenPoint)
        }

        // 绘制白色实心圆
        canvas.drawCircle(screenPoint.x.toFloat(), screenPoint.y.toFloat(), dynamicRadius, fillPaint)

        // 绘制白色描边圆，描边应略大于实心圆
        val outlineRadius = dynamicRadius + outlinePaint.strokeWidth / 2
        canvas.drawCircle(screenPoint.x.toFloat(), screenPoint.y.toFloat(), outlineRadius, outlinePaint)
    }
}
