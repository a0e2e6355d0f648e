/*
 * Shows an osmdroid MapView inside a Compose screen and keeps its overlays in step with the flows
 * exposed by OpenStreeMapViewModel. Each flow is collected as state, and a LaunchedEffect keyed on
 * that state redraws one overlay group whenever the value changes. Overlays are told apart only by
 * their title. The update helpers swap in place an existing overlay of the same class and title,
 * or report that none exists so the caller appends a new one; the remove helpers drop overlays by
 * title. Camera moves made by code are wrapped in isProgrammaticUpdate, so the map listener
 * records only gestures as user interaction, and a gesture stops the map from following the
 * device.
 */
package com.priteno.depinbooster.ui.map

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.priteno.depinbooster.R
import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.config.mapScope
import com.priteno.depinbooster.rtk.model.RunLineData
import com.priteno.depinbooster.rtk.model.RunLineList
import com.priteno.depinbooster.ui.map.osm.CircleOverlay
import com.priteno.depinbooster.ui.map.osm.HexagonOverlay
import com.priteno.depinbooster.ui.map.osm.QuestOverlay
import com.priteno.depinbooster.ui.weight.SignSourceOsm
import com.priteno.geopulse.config.LocationType
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.geopulse.model.GeoPulseLocationLatLng
import com.priteno.utils.LogUtils
import com.uber.h3core.util.LatLng
import org.koin.androidx.compose.koinViewModel
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polyline

@Composable
fun OpenStreeMap(model: OpenStreeMapViewModel = koinViewModel()) {
    val openGpsRoutes by model.getOpenGpsRoutes().collectAsState(initial = false) //轨迹开关
    val hexagonPoints by model.getHexagonPoints().collectAsState()
    val deviceLocationPoint by model.getDeviceLocationPoint().collectAsState()
    val phoneLocation by model.getPhoneLocation().collectAsState()
    val questPointList by model.getQuestPointList().collectAsState()
    val hexagonPoint by model.getHexagonPoint().collectAsState()
    val centralPoint by model.getCentralPoint().collectAsState()
    val gpsTrack by model.getGpsTrack().collectAsState()
    val runStatus by model.getRunStatus().collectAsState()
    val deviceRtkMotionPath by model.getDeviceRtkMotionPath().collectAsState()
    val zoomLevel by model.getZoomLevel().collectAsState()
    val isUserInteracting by model.isUserInteracting().collectAsState()

    // Starts true, so scroll and zoom events are not counted as user interaction until code
    // finishes a camera move and sets it false. It is raised again around each later programmatic
    // move.
    val isProgrammaticUpdate = remember {
        mutableStateOf(true)
    }

    val context = LocalContext.current
    // Remembered, so a single MapView is created while this composable stays in composition. Every
    // effect and the AndroidView factory below use this one instance, and all overlays live on it.
    val map = remember {
        MapView(context)
    }

    // Keyed on Unit, so the listener is registered once. While the flag is false, any scroll or
    // zoom marks the user as interacting, which turns off device following in the
    // deviceLocationPoint effect until the recenter button clears it.
    LaunchedEffect(Unit) {
        map.addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?): Boolean {
                if (!isProgrammaticUpdate.value) {
                    model.setUserInteracting(true)
                }
                return true
            }

            override fun onZoom(event: ZoomEvent?): Boolean {
                if (!isProgrammaticUpdate.value) {
                    model.setUserInteracting(true)
                }
                return true
            }
        })
    }

    // The background hexagons have their own title, so updateHexagonInfo replaces the previous set
    // in place instead of stacking another layer on each change.
    LaunchedEffect(key1 = hexagonPoints) {
        drawPolygon(context, map, hexagonPoints, "osm_hexagon_layer")
    }

    // An empty track still goes through drawing, giving a polyline with no points that replaces
    // the old track under the same title.
    LaunchedEffect(key1 = gpsTrack) {
        drawGpsMovementLocus(
            context,
            map,
            gpsTrack.pointList,
        )
    }

    LaunchedEffect(key1 = deviceRtkMotionPath) {
        drawLine(
            deviceRtkMotionPath,
            context,
            map
        )
    }

    LaunchedEffect(key1 = questPointList) {
        LogUtils.e("osm ----> -----> ${questPointList.pointList.size}")
        drawQuestPoint(
            context,
            map,
            questPointList.pointList
        )
    }

    // Reruns only when phoneLocation changes; deviceLocationPoint and openGpsRoutes are read as
    // they are at that moment. With no device position, the phone dot is drawn and the camera
    // centers on it. Once a device position exists, the phone dot is shown only while the track
    // switch is on and is removed otherwise.
    LaunchedEffect(key1 = phoneLocation) {
        if (deviceLocationPoint == null) {
            phoneLocation?.let {
                drawCurrentLocationPoin(
                    context,
                    map,
                    phoneLocation
                )
                val point = GeoPoint(it.latitude, it.longitude)
                map.controller.setCenter(point)
            }
        } else {
            if (openGpsRoutes) {
                drawCurrentLocationPoin(
                    context,
                    map,
                    phoneLocation
                )
            } else {
                removeCircleOverlayByTitle(
                    map,
                    "osm_phone_location_layer"
                )
            }
        }
    }

    // Reruns on each new device position. The camera follows only when the user has not moved the
    // map and the status is START or RESUME. In PAUSE or STOP, or after a gesture, the dot still
    // moves but the view stays put.
    LaunchedEffect(key1 = deviceLocationPoint) {

        LogUtils.e("osm ----> -----> locatingPoint" + deviceLocationPoint + "  监听地图变化 " + isUserInteracting)

        //未手动操作地图且正在运行时，地图跟随设备位置
        if (!isUserInteracting &&
            (
                    runStatus == RunStatus.START ||
                            runStatus == RunStatus.RESUME
                    )
        ) {

            // Raised before setZoom and setCenter so the listener does not treat these camera
            // changes as a gesture. It is set back to false inside the let below, so only when a
            // position exists.
            isProgrammaticUpdate.value = true

            deviceLocationPoint?.let {
                val point = GeoPoint(it.latitude, it.longitude)
                map.controller.setZoom(zoomLevel)
                map.controller.setCenter(point)
                LogUtils.e("osm ----> setCenter----->" + point)
                isProgrammaticUpdate.value = false
            }
        }

        // Runs whatever the follow decision was, so the device dot is redrawn even when the camera
        // is left alone.
        drawCurrentLocationPoinRTK(
            context,
            map,
            deviceLocationPoint,
        )
    }

    // The hexagon tied to the current quest uses a separate title, so it is replaced independently
    // of the background hexagons.
    LaunchedEffect(key1 = hexagonPoint) {
        drawPolygon(context, map, hexagonPoint, "osm_hexagon_quest_layer")
    }
    LaunchedEffect(centralPoint) {
        LogUtils.e("osm ----> -----> 未完成六边形的中心点 $centralPoint")
        // A point at exactly 0,0 is treated as no center set, and the camera is left where it is.
        if (centralPoint.latitude == 0.0 && centralPoint.longitude == 0.0) {
            return@LaunchedEffect
        }
        val point = GeoPoint(centralPoint.latitude, centralPoint.longitude)
        map.controller.setCenter(point)
        LogUtils.e("osm ----> setCenter----->" + point)
    }



    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The factory runs once, when the view is first created, so the start zoom and center come
        // from the values at that moment. Later changes move the camera only through the effects
        // above. The device location wins over the phone location, and if both are null no center
        // is set here.
        AndroidView(
            factory = {
                map.apply {
                    controller.setZoom(zoomLevel)
                    val location = deviceLocationPoint ?: phoneLocation
                    location?.let {
                        controller.setCenter(GeoPoint(it.latitude, it.longitude))
                    }
                }
            }
        )
        // Recenter button. It centers on the device position if known, else on the phone position,
        // then restores the model's zoom. It also clears the user-interacting flag, so the
        // device-follow effect takes over again.
        Box(
            modifier = Modifier
                .padding(16.dp)
                .clickable {
                    isProgrammaticUpdate.value = true
                    if (deviceLocationPoint != null) {
                        val deviceLocationPoint = deviceLocationPoint!!
                        val point = GeoPoint(
                            deviceLocationPoint.latitude,
                            deviceLocationPoint.longitude
                        )
                        LogUtils.e("osm ----> setCenter----->" + point)
                        map.controller.setCenter(point)
                    } else {
                        phoneLocation?.let {
                            val point = GeoPoint(it.latitude, it.longitude)
                            LogUtils.e("osm ----> setCenter----->" + point)
                            map.controller.setCenter(point)
                        }
                    }
                    map.controller.setZoom(zoomLevel)
                    model.setUserInteracting(false)
                    isProgrammaticUpdate.value = false
                }
                .align(Alignment.BottomEnd)
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_location),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
            )
        }

        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 32.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The stop button is hidden while the status is already STOP.
            if (runStatus != RunStatus.STOP) {
                Image(
                    modifier = Modifier
                        .padding(end = 24.dp).clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            model.setRunStatus(RunStatus.STOP)
                        },
                    painter = painterResource(id = R.drawable.ic_map_stop),
                    contentDescription = null
                )
            }

            Image(
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Cycle: START or RESUME goes to PAUSE, PAUSE goes to RESUME, and STOP goes to
                    // START. Leaving STOP first clears the previous run's lines and quest circles.
                    // The when has no else, so it compiles only while every RunStatus value is
                    // covered.
                    val status = when (runStatus) {
                        RunStatus.START,
                        RunStatus.RESUME -> RunStatus.PAUSE

                        RunStatus.PAUSE -> RunStatus.RESUME
                        RunStatus.STOP -> {
                            // Matching is by substring, and osm_line_layer does not occur inside
                            // the border titles, so both prefixes are needed to clear every
                            // indexed line and border from drawLine. The GPS track title,
                            // osm_gps_line_layer, matches neither prefix.
                            removeMarkerByTitle(
                                map,
                                "osm_line_layer"
                            )
                            removeMarkerByTitle(
                                map,
                                "osm_line_border_layer"
                            )
                            removeQuestOverlayByTitle(
                                map,
                                "osm_circle_layer"
                            )
                            RunStatus.START
                        }
                    }
                    model.setRunStatus(status)
                },
                painter = painterResource(id = when (runStatus) {
                    RunStatus.START,
                    RunStatus.RESUME -> R.drawable.ic_map_pause

                    RunStatus.PAUSE -> R.drawable.ic_map_resume
                    RunStatus.STOP -> R.drawable.ic_map_go
                }),
                contentDescription = null
            )
        }

        SignSourceOsm(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 16.dp, top = 60.dp),
            openStreeMapViewModel = model
        )
    }
}

/**
 * Draws each run segment as two polylines titled with its index: a wide border and a narrow inner
 * line in that segment's type colors. On first drawing, the border is appended before the inner
 * line, and osmdroid draws overlays in list order, so the inner line shows on top. Later calls
 * replace both in place and keep that order. Segments with no points are skipped, so nothing is
 * drawn or replaced for that index.
 */
private fun drawLine(
    list: RunLineList,
    context: Context,
    map: MapView,
) {
    list.runLineList.forEachIndexed { index, lineData ->
        if (lineData.pointList.isNotEmpty()) {
            drawMovementLocus(
                context,
                map,
                lineData,
                "osm_line_border_layer_$index",
                true
            )
            drawMovementLocus(
                context,
                map,
                lineData,
                "osm_line_layer_$index"
            )
        }
    }
}

/**
 * Builds the phone position dot under the fixed title osm_phone_location_layer, with a 25 px
 * radius and a 22 px rounded border. A null location gives an overlay with no point and default
 * paints, which still replaces the previous dot through updateCircleInfo. The dot is appended only
 * when no circle with that title exists.
 */
private fun drawCurrentLocationPoin(
    context: Context,
    mapView: MapView,
    locatingPoint: DeviceLocationInfo?
) {
    val circleOverlay = CircleOverlay()
    if (locatingPoint == null) {
        circleOverlay.geoPoint = null
    } else {
        val point = GeoPoint(
            locatingPoint.latitude,
            locatingPoint.longitude,
        )
        val fillColor = context.getColor(R.color.galileo_inside)
        val radius = 25f
        val strokeWidth = 22f
        val borderColor = context.getColor(R.color.color_E4B7FF)
        circleOverlay.apply {
            this.radius = radius
            geoPoint = point
            fillPaint.color = fillColor
            outlinePaint.strokeWidth = strokeWidth
            outlinePaint.strokeCap = Paint.Cap.ROUND
            outlinePaint.color = borderColor
        }
    }
    circleOverlay.title = "osm_phone_location_layer"
    if (updateCircleInfo(mapView, circleOverlay)) {
        mapView.overlays.add(circleOverlay)
        mapView.invalidate()
    }
}

/**
 * Draws the device position dot, styled by its fix type. Any circle whose title contains
 * osm_location_layer is removed first. So updateCircleInfo never finds a match here, and the new
 * dot is always appended to the end of the overlay list, above everything added before it.
 */
private fun drawCurrentLocationPoinRTK(
    context: Context,
    mapView: MapView,
    locatingPoint: DeviceLocationInfo?
) {
    removeCircleOverlayByTitle(
        mapView,
        "osm_location_layer"
    )

    val circleOverlay = CircleOverlay()
    if (locatingPoint == null) {
        circleOverlay.geoPoint = null
    } else {
        val point = GeoPoint(
            locatingPoint.latitude,
            locatingPoint.longitude,
        )
        val type = locatingPoint.locationType
        val fillColor = context.getColor(type.toTypeColor())
        val radius = 25f

        // At the same 25 px radius, the border width marks the fix quality: an RTK fix gets no
        // border, float gets 16, GPS gets 22 and every other type gets 12.
        val strokeWidth = when (type) {
            LocationType.RTK_FIX -> 0f
            LocationType.RTK_FLOAT -> 16f
            LocationType.GPS -> 22f
            else -> 12f
        }

        val borderColor = when (type) {
            LocationType.RTK_FIX -> R.color.transparent
            LocationType.RTK_FLOAT -> R.color.color_FFF6D7
            LocationType.GPS -> R.color.color_E4B7FF
            else -> R.color.white
        }

        circleOverlay.apply {
            this.radius = radius
            geoPoint = point
            fillPaint.color = fillColor
            outlinePaint.strokeWidth = strokeWidth
            outlinePaint.strokeCap = Paint.Cap.ROUND
            outlinePaint.color = context.getColor(borderColor)
        }
    }
    circleOverlay.title = "osm_location_layer"
    if (updateCircleInfo(mapView, circleOverlay)) {
        mapView.overlays.add(circleOverlay)
        mapView.invalidate()
    }
}

private fun drawGpsMovementLocus(
    context: Context,
    mapView: MapView,
    pointList: List<GeoPulseLocationLatLng>,
) {

    // Stroke style and width are set only for a non-empty track. An empty list gives a line with
    // no points that still replaces the old one, which clears the track from view.
    val polyline = Polyline()
    if (pointList.isEmpty()) {
        polyline.setPoints(emptyList())
    } else {
        polyline.setPoints(pointToGeoPoints(pointList))
        polyline.outlinePaint.style = Paint.Style.FILL_AND_STROKE
        polyline.outlinePaint.strokeCap = Paint.Cap.ROUND
        polyline.outlinePaint.strokeWidth = 8f
    }
    polyline.outlinePaint.color = context.getColor(R.color.galileo_inside)
    polyline.title = "osm_gps_line_layer"
    if (updatePolylineInfo(mapView, polyline)) {
        mapView.overlays.add(polyline)
        mapView.invalidate()
    }
}

private fun drawMovementLocus(
    context: Context,
    mapView: MapView,
    lineData: RunLineData,
    title: String,
    isBorder: Boolean = false,
) {

    val polyline = Polyline()
    if (lineData.pointList.isEmpty()) {
        polyline.setPoints(emptyList())
    } else {
        polyline.setPoints(pointToGeoPoints(lineData.pointList))
        polyline.outlinePaint.style = Paint.Style.FILL_AND_STROKE
        polyline.outlinePaint.strokeCap = Paint.Cap.ROUND
        // The border is 20 px against 8 px for the inner line, so when it is drawn beneath the
        // inner line it shows as a rim of (20 − 8) / 2 = 6 px on each side.
        polyline.outlinePaint.strokeWidth = if (isBorder) 20f else 8f
    }
    polyline.outlinePaint.color = context.getColor(
        if (isBorder) lineData.rtkType.toTypeBroderColor()
        else lineData.rtkType.toTypeColor()
    )
    polyline.title = title
    if (updatePolylineInfo(mapView, polyline)) {
        mapView.overlays.add(polyline)
        mapView.invalidate()
    }
}


/**
 * Builds one HexagonOverlay that holds all the given hexagons and styles it by title. For an empty
 * list, no points or outline color are set, so the replacing overlay carries no hexagons. The
 * background layer has a transparent fill, so only outlines show. The quest layer is filled at
 * alpha 100 of 255. Any other title removes its old overlay first and uses alpha 80.
 */
private fun drawPolygon(
    context: Context,
    mapView: MapView,
    hexagonPoints: ArrayList<List<GeoPoint>>,
    title: String
) {

    val hexagonOverlay = HexagonOverlay()
    if (hexagonPoints.isNotEmpty()) {
        //六边形边框
        hexagonOverlay.outlinePaint.apply {
            color = context.getColor(R.color.gps_inside)
        }
        hexagonOverlay.hexagonPointList = hexagonPoints
    }

    when (title) {
        "osm_hexagon_layer" -> { //背景区域
            hexagonOverlay.fillPaint.apply {
                color = context.getColor(R.color.transparent)
            }
        }

        //找到对应的六边形
        "osm_hexagon_quest_layer" -> {
            // Alpha is set after color because Paint's setColor also sets alpha from the color
            // value and would override an alpha set earlier.
            hexagonOverlay.fillPaint.apply {
                color = context.getColor(R.color.gps_inside)
                alpha = 100
            }
        }

        else -> {
            // Removal needs an exact title match here. The following updateHexagonInfo then finds
            // no match, so the new overlay is appended at the end of the list.
            removeHexagonByTitle(
                mapView,
                title
            )
            hexagonOverlay.fillPaint.apply {
                color = context.getColor(R.color.gps_inside)
                //不透明度
                alpha = 80
            }
        }
    }

    hexagonOverlay.title = title
    if (updateHexagonInfo(mapView, hexagonOverlay)) {
        mapView.overlays.add(hexagonOverlay)
        mapView.invalidate()
    }
}

/**
 * An empty list removes the quest circles and returns, so no empty overlay is drawn. Otherwise
 * every point goes into one QuestOverlay titled osm_circle_layer, with a white fill and a 20 px
 * rounded border in the hexagon color. It replaces the existing one in place when present.
 */
private fun drawQuestPoint(
    context: Context,
    mapView: MapView,
    pointList: List<GeoPulseLocationLatLng>
) {

    if (pointList.isEmpty()) {
        removeQuestOverlayByTitle(
            mapView,
            "osm_circle_layer"
        )
        return
    }

    val circleOverlay = QuestOverlay()
    circleOverlay.questPointList = pointToGeoPoints(pointList)
    val fillColor = Color.WHITE
    val radius = 20f
    val borderColor = context.getColor(R.color.gps_inside)
    circleOverlay.apply {
        //内部填充
        fillPaint.color = fillColor

        // The value named radius is used only as the outline stroke width here.
        outlinePaint.strokeWidth = radius
        outlinePaint.strokeCap = Paint.Cap.ROUND
        outlinePaint.color = borderColor
    }
    circleOverlay.title = "osm_circle_layer"
    if (updateQuestOverlayInfo(mapView, circleOverlay)) {
        mapView.overlays.add(circleOverlay)
        mapView.invalidate()
    }
}

/**
 * 获取可视范围四个角的经纬度
 */
internal fun getPolygonInfo(
    zoomLevel: Double,
    boundingBox: BoundingBox,
    block: (isScope: Boolean, topLeft: LatLng, topRight: LatLng, bottomLeft: LatLng, bottomRight: LatLng) -> Unit
) {
    // The corners are built from the box's four edges with no further checks, and block is called
    // once, synchronously, before this returns.
    val north = boundingBox.latNorth
    val south = boundingBox.latSouth
    val west = boundingBox.lonWest
    val east = boundingBox.lonEast

    //左上角
    val topLeft = LatLng(north, west)
    //右上角
    val topRight = LatLng(north, east)
    //左下角
    val bottomLeft = LatLng(south, west)
    //右下角
    val bottomRight = LatLng(south, east)

    // mapScope is an extension on the zoom level; its result is passed on unchanged as isScope.
    val isScope = zoomLevel.mapScope()

    block.invoke(isScope, topLeft, topRight, bottomLeft, bottomRight)
}


/**
 * Keeps the input order, so lines pass through the points in the order given.
 */
private fun pointToGeoPoints(pointList: List<GeoPulseLocationLatLng>): List<GeoPoint> {
    val geoPoints = mutableListOf<GeoPoint>()
    pointList.forEach {
        geoPoints.add(GeoPoint(it.latitude, it.longitude))
    }
    return geoPoints
}

/**
 * Matches any circle whose title contains the given text, not only an exact title. Matches are
 * gathered first and removed afterwards, because removing from the list while iterating it with
 * forEach can throw ConcurrentModificationException. The map is invalidated even when nothing
 * matched.
 */
fun removeCircleOverlayByTitle(mapView: MapView, title: String) {
    val overlays = mapView.overlayManager
    val toRemove = arrayListOf<Overlay>()
    overlays.overlays().forEach {
        if (it is CircleOverlay && it.title.contains(title)) {
            toRemove.add(it)
        }
    }
    overlays.overlays().removeAll(toRemove)
    mapView.invalidate()
}

/**
 * Unlike the other removers, this one needs an exact title match.
 */
fun removeHexagonByTitle(mapView: MapView, title: String) {
    val overlays = mapView.overlayManager
    val toRemove = arrayListOf<Overlay>()
    overlays.overlays().forEach {
        if (it is HexagonOverlay && it.title == title) {
            toRemove.add(it)
        }
    }
    overlays.overlays().removeAll(toRemove)
    mapView.invalidate()
}

/**
 * Removes Polyline overlays whose title contains the given text. The same gather-then-remove step
 * applies, and the map is always invalidated.
 */
fun removeMarkerByTitle(mapView: MapView, title: String) {
    val overlays = mapView.overlayManager
    val toRemove = arrayListOf<Overlay>()
    overlays.overlays().forEach {
        if (it is Polyline && it.title.contains(title)) {
            toRemove.add(it)
        }
    }
    overlays.overlays().removeAll(toRemove)
    mapView.invalidate()
}

/**
 * Removes QuestOverlay entries whose title contains the given text. drawQuestPoint calls it for an
 * empty list, and the run button calls it when a new run starts.
 */
fun removeQuestOverlayByTitle(mapView: MapView, title: String) {
    val overlays = mapView.overlayManager
    val toRemove = arrayListOf<Overlay>()
    overlays.overlays().forEach {
        if (it is QuestOverlay && it.title.contains(title)) {
            toRemove.add(it)
        }
    }
    overlays.overlays().removeAll(toRemove)
    mapView.invalidate()
}

/**
 * The when has no else branch, so it compiles only while it names every LocationType value. A new
 * type needs a color here and in toTypeBroderColor. RTK_DEFAULT and RTK_STANDARD share one color.
 */
private fun LocationType.toTypeColor(): Int {
    return when (this) {
        LocationType.RTK_DR -> R.color.color_C7212D
        LocationType.RTK_FIX -> R.color.color_1CA317
        LocationType.RTK_FLOAT -> R.color.color_FFC700
        LocationType.RTK_DEFAULT -> R.color.color_0588FF
        LocationType.RTK_STANDARD -> R.color.color_0588FF
        LocationType.GPS -> R.color.color_9E00FF
    }
}

/**
 * Border color for each type, paired with toTypeColor and used for the wide line under each run
 * segment. DEFAULT and STANDARD again share one value.
 */
private fun LocationType.toTypeBroderColor(): Int {
    return when (this) {
        LocationType.RTK_DR -> R.color.color_920006
        LocationType.RTK_FIX -> R.color.color_077200
        LocationType.RTK_FLOAT -> R.color.color_7C6000
        LocationType.RTK_DEFAULT -> R.color.color_005EB9
        LocationType.RTK_STANDARD -> R.color.color_005EB9
        LocationType.GPS -> R.color.color_6500A3
    }
}

/**
 * 已有同标题的覆盖物时原位替换，返回是否需要新增该覆盖物。
 */
fun updateCircleInfo(
    mapView: MapView,
    circleOverlay: CircleOverlay
): Boolean {
    // Scans the whole list. If several circles share the title, the last one's index wins and only
    // that one is replaced. Example: with matching circles at indices 2 and 5, the new overlay
    // goes to index 5 and the one at 2 stays.
    var addNewMark = -1
    mapView.overlays.forEach {
        if (it is CircleOverlay && it.title == circleOverlay.title) {
            addNewMark = mapView.overlays.indexOf(it)
        }
    }
    if (addNewMark != -1) {
        mapView.overlays[addNewMark] = circleOverlay
        mapView.invalidate()
    }
    // True means nothing was replaced, so the caller must add the overlay and invalidate the map
    // itself.
    return addNewMark == -1
}

fun updateHexagonInfo(
    mapView: MapView,
    hexagonOverlay: HexagonOverlay
): Boolean {
    // Same replace-or-report rule as updateCircleInfo, matching HexagonOverlay entries by exact
    // title.
    var addNewMark = -1
    mapView.overlays.forEach {
        if (it is HexagonOverlay && it.title == hexagonOverlay.title) {
            addNewMark = mapView.overlays.indexOf(it)
        }
    }
    if (addNewMark != -1) {
        mapView.overlays[addNewMark] = hexagonOverlay
        mapView.invalidate()
    }
    return addNewMark == -1
}

fun updatePolylineInfo(
    mapView: MapView,
    polyline: Polyline
): Boolean {
    // Matches any Polyline with the exact same title, so the GPS track and each indexed run line
    // each keep a single slot in the list.
    var addNewPolyline = -1
    mapView.overlays.forEach {
        if (it is Polyline && it.title == polyline.title) {
            addNewPolyline = mapView.overlays.indexOf(it)
        }
    }
    if (addNewPolyline != -1) {
        mapView.overlays[addNewPolyline] = polyline
        mapView.invalidate()
    }
    return addNewPolyline == -1
}

fun updateQuestOverlayInfo(
    mapView: MapView,
    questOverlay: QuestOverlay,
): Boolean {
    // Same rule for QuestOverlay. drawQuestPoint reaches this only with a non-empty point list.
    var addNew = -1
    mapView.overlays.forEach {
        if (it is QuestOverlay && it.title == questOverlay.title) {
            addNew = mapView.overlays.indexOf(it)
        }
    }
    if (addNew != -1) {
        mapView.overlays[addNew] = questOverlay
        mapView.invalidate()
    }
    return addNew == -1
}
