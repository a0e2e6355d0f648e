/*
 * Forwards osmdroid's first-layout callback for the map to MapViewFactory's companion, together
 * with the map view and view model supplied at construction.
 */
package com.priteno.depinbooster.ui.map;

import android.view.View;

import org.osmdroid.views.MapView;

public final class FirstLayoutListener implements MapView.OnFirstLayoutListener {
    public final MapView mapView;
    public final OpenStreeMapViewModel viewModel;

    public FirstLayoutListener(OpenStreeMapViewModel viewModel, MapView mapView) {
        this.mapView = mapView;
        this.viewModel = viewModel;
    }

    @Override
    public final void onFirstLayout(View v, int left, int top, int right, int bottom) {
        // The view and its layout bounds are passed through unchanged, alongside the stored map
        // and view model.
        MapViewFactory.Companion.updatePolygonsOnLayout(this.mapView, this.viewModel, v, left, top, right, bottom);
    }
}
