/*
 * Marks every point in questPointList with a white filled disc plus an outline ring, both scaled
 * by the map's zoom level and redrawn on each non-shadow draw pass.
 */
package com.priteno.depinbooster.ui.map.osm

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.OverlayWithIW

class QuestOverlay : OverlayWithIW() {

    private val radius = 20f // 白色实心圆的半径

    var questPointList: List<GeoPoint> = ArrayList()

    // 初始化填充画笔（白色实心）
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    // 初始化描边画笔
    val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        style = Paint.Style.STROKE // 只绘制描边
        strokeWidth = 4f
    }

    override fun draw(canvas: Canvas, osmv: MapView, shadow: Boolean) {
        super.draw(canvas, osmv, shadow)

        if(shadow){
            return
        }

        val projection = osmv.projection

        for (geoPoint in questPointList){
            // Passing null lets the projection return a new Point for each quest point.
            val screenPoint = projection.toPixels(geoPoint, null)

            // At zoom 14.5 the factor is 0.5, so the 20-pixel base radius becomes 10.
            val scaleFactor = (osmv.zoomLevelDouble/ 29).toFloat()
            val dynamicRadius = radius * scaleFactor

            // 绘制白色实心圆
            canvas.drawCircle(screenPoint.x.toFloat(), screenPoint.y.toFloat(), dynamicRadius, fillPaint)

            // 绘制描边圆，描边应略大于实心圆
            val outlineRadius = dynamicRadius + outlinePaint.strokeWidth / 2
            // With the 4-pixel stroke the ring's radius is 10 + 2 = 12, which puts the stroke's
            // inner edge exactly on the disc's edge.
            canvas.drawCircle(screenPoint.x.toFloat(), screenPoint.y.toFloat(), outlineRadius, outlinePaint)

        }

    }
}
