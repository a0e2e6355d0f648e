/*
 * On disposal, saves the map's current zoom into the view model, resets the view model's data,
 * then pauses the map view.
 */
package com.priteno.depinbooster.ui.map

import androidx.compose.runtime.DisposableEffectResult
import org.osmdroid.views.MapView

/**
 *  当可组合项退出组合或更改界面时，通常会使用 onDispose 回调来清理
 */
class MapDisposeEffect(
    private val viewModel: OpenStreeMapViewModel,
    private val mapView: MapView
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.mapZoom = mapView.zoomLevelDouble
        viewModel.resetData()
        mapView.onPause()
    }
}
