/*
 * Turns H3 cells into osmdroid GeoPoint outlines for map drawing, getting all geometry from
 * H3Repository. cellAddressToLatLng publishes a single cell's outline through hexagonPoint and its
 * center through centralPoint. resetData restores both flows to empty defaults. toOsmHexagon
 * returns outlines for the cells covering a four-corner area and does not touch either flow.
 */
package com.priteno.depinbooster.hexagon

import com.priteno.geopulse.model.GeoPulseLocationLatLng
import com.uber.h3core.util.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import org.osmdroid.util.GeoPoint

class H3UseCaseImpl(
    private val h3Repository: H3Repository
) : H3UseCase {

    override val hexagonPoint: MutableStateFlow<ArrayList<List<GeoPoint>>> =
        MutableStateFlow(ArrayList<List<GeoPoint>>())

    private val hexagonPointList =
        MutableStateFlow(ArrayList<ArrayList<List<GeoPoint>>>())

    override val centralPoint: MutableStateFlow<GeoPulseLocationLatLng> =
        MutableStateFlow(GeoPulseLocationLatLng())

    /**
     * Each call replaces hexagonPoint with a list holding exactly one outline, so the flow shows
     * only the most recent cell.
     */
    override suspend fun cellAddressToLatLng(cellAddress: String) {
        val points = h3Repository.cellToBoundary(cellAddress)
        val latLng = h3Repository.cellAddressToLatLng(cellAddress)
        val hexagons = ArrayList<List<GeoPoint>>()
        val hexagonPoints = ArrayList<GeoPoint>()
        for (point in points) {
            hexagonPoints.add(GeoPoint(point.lat, point.lng))
        }
        // If the boundary comes back empty, centralPoint keeps its previous value, while
        // hexagonPoint still receives a list with one empty outline.
        if (hexagonPoints.isNotEmpty()) {
            // 中心点
            centralPoint.value = GeoPulseLocationLatLng(latLng.lat, latLng.lng)
        }
        hexagons.add(hexagonPoints)
        hexagonPoint.value = hexagons
    }

    suspend fun cellToBoundary(cellAddress: String): List<LatLng> {
        return h3Repository.cellToBoundary(cellAddress = cellAddress)
    }

    /**
     * The returned cell is at the repository's fixed resolution.
     */
    override suspend fun latLngToCellAddress(
        lat: Double,
        lng: Double,
        address: String
    ): String {
        return h3Repository.latLngToCellAddress(
            lat = lat,
            lng = lng
        )
    }

    suspend fun polygonToCellAddresses(list: ArrayList<LatLng>): List<String> {
        return h3Repository.polygonToCellAddresses(list)
    }

    override suspend fun resetData() {
        hexagonPoint.value = ArrayList<List<GeoPoint>>()
        centralPoint.value = GeoPulseLocationLatLng()

    }

    /**
     * Covers the rectangle with cells and returns one GeoPoint outline per cell, in the order the
     * repository lists the cell ids.
     */
    override suspend fun toOsmHexagon(
        southeast: LatLng,
        southwest: LatLng,
        northeast: LatLng,
        northwest: LatLng
    ): ArrayList<List<GeoPoint>> {
        // 转换为 OSM 的 GeoPoint
        val hexList = ArrayList<List<GeoPoint>>()
        val latLngList = ArrayList<LatLng>()
        // 按顺时针或逆时针输入，但不闭合
        latLngList.add(northwest)
        latLngList.add(southwest)
        latLngList.add(southeast)
        latLngList.add(northeast)
        // Only cells whose centers lie inside the rectangle are returned, so a cell that only
        // partly overlaps an edge may be left out.
        val hexIds = polygonToCellAddresses(latLngList)
        hexIds.forEach { item ->
            val boundaries = cellToBoundary(item)
            val hexagonPoints = ArrayList<GeoPoint>()
            boundaries.forEach { point ->
                hexagonPoints.add(GeoPoint(point.lat, point.lng))
            }
            hexList.add(hexagonPoints)
        }
        return hexList
    }
}
