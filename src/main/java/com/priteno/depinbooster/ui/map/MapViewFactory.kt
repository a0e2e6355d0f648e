/*
 * Sets up an osmdroid map view for Compose, with OpenStreetMap tiles, multi-touch and rotation
 * gestures, fading zoom buttons, a scale bar, bounded scrolling, and a starting zoom and centre.
 * The factory holds the MapView and the caller's zoom and location states, reads each state once
 * when invoked, and returns that same view. After the first layout, the companion routine reads
 * the visible box and zoom and passes the corner points to the view model's hexagon conversion.
 */
package com.priteno.depinbooster.ui.map

import android.content.Context
import android.view.View
import androidx.compose.runtime.State
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.utils.LogUtils
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.TileSystem
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.ScaleBarOverlay
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay

/**
 * Acts as a (Context) -> MapView function and returns the MapView given to the constructor rather
 * than building one.
 */
class MapViewFactory(
    private val mapView: MapView,
    private val mapZoomState: State<Double>,
    private val deviceLocationState: State<DeviceLocationInfo?>,
    private val phoneLocationState: State<DeviceLocationInfo?>,
    private val viewModel: OpenStreeMapViewModel
) : (Context) -> MapView {
    companion object {
        /**
         * The callback receives the corners as northwest, northeast, southwest, southeast, and
         * forwards them to toHexagonCoord in reverse order, southeast first.
         */
        fun updatePolygonsOnLayout(
            mapView: MapView, viewModel: OpenStreeMapViewModel, view: View?,
            left: Int, top: Int, right: Int, bottom: Int
        ) {
            getPolygonInfo(
                mapView.zoomLevelDouble,
                mapView.boundingBox
            ) { touchPoint, northWest, northEast, southWest, southEast ->
                viewModel.toHexagonCoord(touchPoint, southEast, southWest, northEast, northWest)
            }
        }
    }

    override fun invoke(context: Context): MapView {
        mapView.setTilesScaledToDpi(true)
        mapView.setUseDataConnection(true)
        // Tiles at zoom levels 0 to 19, 256 pixels square, in PNG format, from a single base URL
        // with the attribution text shown.
        mapView.setTileSource(
            XYTileSource(
                "Mapnik",
                0, 19,
                256,
                ".png",
                arrayOf<String>("https://tile.openstreetmap.org/"),
                "© OpenStreetMap contributors",
                TileSourcePolicy(
                    2, //最大线程数
                    15
                )
            )
        )

        mapView.setMultiTouchControls(true) // 多点触控
        mapView.zoomController
            .setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT)
        mapView.setBuiltInZoomControls(false)   // 缩放功能按钮

        // rotation gestures
        val mRotationGestureOverlay = RotationGestureOverlay(mapView)
        mRotationGestureOverlay.isEnabled = true
        mapView.overlays.add(mRotationGestureOverlay)

        // The zoom is read once, from the state's current value when the factory runs.
        mapView.controller.setZoom(mapZoomState.value)

        // 不显示上下重复地图
        mapView.isVerticalMapRepetitionEnabled = false
        // Limits panning to the Web Mercator latitude range with no extra margin, so the map
        // cannot be dragged past its top or bottom edge now that it no longer repeats.
        mapView.setScrollableAreaLimitLatitude(
            TileSystem.MaxLatitude,
            TileSystem.MinLatitude,
            0
        )

        // 不显示左右重复地图
        mapView.isHorizontalMapRepetitionEnabled = false
        mapView.setScrollableAreaLimitLongitude(
            TileSystem.MinLongitude,
            TileSystem.MaxLongitude,
            0
        )

        // Caps zoom-out at level 4, even though the tile source offers levels from 0.
        mapView.minZoomLevel = 4.0

        // 添加比例尺
        val mScaleBarOverlay = ScaleBarOverlay(mapView)
        mScaleBarOverlay.setAlignBottom(true)
        mScaleBarOverlay.setEnableAdjustLength(true)
        mScaleBarOverlay.setTextSize(34F)
        mapView.overlays.add(mScaleBarOverlay)

        // A device location wins whenever it is present. Otherwise the phone location is used; for
        // example, with no device location and the phone at 48.85, 2.35, the map centres there. If
        // neither location exists, the result is null.
        val geoPoint: GeoPoint? = when {
            // 用手机gps
            deviceLocationState.value == null -> {
                val phoneLocation: DeviceLocationInfo? = phoneLocationState.value
                phoneLocation?.let {
                    GeoPoint(phoneLocation.latitude, phoneLocation.longitude)
                }
            }
            // 有深链接用设备
            else -> {
                val deviceLocation: DeviceLocationInfo? = deviceLocationState.value
                deviceLocation?.let {
                    GeoPoint(deviceLocation.latitude, deviceLocation.longitude)
                }
            }
        }

        // With no location, setCenter is skipped and the centre is left as it was.
        if (geoPoint != null) {
            LogUtils.e("osm ----> setCenter----->$geoPoint")
            mapView.controller.setCenter(geoPoint)
        }

        mapView.invalidate()    // 更新界面,触摸地图刷新

        // 首个布局渲染后确保能获取读到多边形经纬度
        mapView.addOnFirstLayoutListener { view, left, top, right, bottom ->
            updatePolygonsOnLayout(mapView, viewModel, view, left, top, right, bottom)
        }

        return mapView
    }
}
