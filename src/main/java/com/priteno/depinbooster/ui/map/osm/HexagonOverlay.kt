/*
 * Draws a set of closed polygons on an osmdroid map. Each inner list of geo vertices in
 * hexagonPointList is projected to screen pixels, joined in list order into a path, then stroked
 * and filled with the two paints.
 */
package com.priteno.depinbooster.ui.map.osm

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.OverlayWithIW

class HexagonOverlay : OverlayWithIW() {

    var hexagonPointList = ArrayList<List<GeoPoint>>()

    val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }


    override fun draw(canvas: Canvas, osmv: MapView, shadow: Boolean) {
        super.draw(canvas, osmv, shadow)

        // The shadow pass is skipped so each polygon is painted once per redraw.
        if (shadow) {
            return
        }

        val projection = osmv.projection

        for(hexagonPoint in hexagonPointList){
            val path = Path()
            hexagonPoint.forEachIndexed { index, geoPoint ->
                val screenPoint = projection.toPixels(geoPoint, null)
                // The first vertex starts the path and each later one adds an edge; close() then
                // joins the last vertex back to the first.
                if (index == 0) {
                    path.moveTo(screenPoint.x.toFloat(), screenPoint.y.toFloat())
                } else {
                    path.lineTo(screenPoint.x.toFloat(), screenPoint.y.toFloat())
                }
            }
            path.close()
            canvas.drawPath(path, outlinePaint)
            // The fill is drawn after the 4-pixel outline, so an opaque fill covers the inner 2
            // pixels of the stroke; an empty vertex list gives an empty path and draws nothing.
            canvas.drawPath(path, fillPaint)
        }

    }
}
