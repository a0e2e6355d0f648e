/*
 * Keeps the view model in step with pans and zooms on the osmdroid map. Each event stores the
 * current zoom, marks the user as interacting unless the caller's shared flag says the move is
 * programmatic, and recomputes hexagon coordinates from a bounding box.
 */
package com.priteno.depinbooster.ui.map

import androidx.compose.runtime.MutableState
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.views.MapView

// MapListener implementations
class OpenStreeMapListener(
    private val viewModel: OpenStreeMapViewModel,
    private val mapView: MapView,
    private val isProgrammaticUpdate: MutableState<Boolean>
) : MapListener {
    override fun onScroll(event: ScrollEvent?): Boolean {
        viewModel.mapZoom = mapView.zoomLevelDouble
        // The flag must be true while code moves the map, or that move is counted as user
        // interaction; userInteracting is never cleared here.
        if (!isProgrammaticUpdate.value) {
            viewModel.userInteracting = true
        }
        // The box comes from the event's source view, and the double-bang throws if the event or
        // its source is null.
        getPolygonInfo(
            mapView.zoomLevelDouble,
            event?.source?.boundingBox!!
        ) { touchPoint, northWest, northEast, southWest, southEast ->
            viewModel.toHexagonCoord(touchPoint, southEast, southWest, northEast, northWest)
        }
        return false
    }

    override fun onZoom(event: ZoomEvent?): Boolean {
        viewModel.mapZoom = mapView.zoomLevelDouble
        if (!isProgrammaticUpdate.value) {
            viewModel.userInteracting = true
        }
        // Uses the event's zoom, falling back to the map's minimum zoom when the event is null.
        getPolygonInfo(
            event?.zoomLevel ?: mapView.minZoomLevel,
            mapView.boundingBox
        ) { touchPoint, northWest, northEast, southWest, southEast ->
            viewModel.toHexagonCoord(touchPoint, southEast, southWest, northEast, northWest)
        }
        return false
    }

}
