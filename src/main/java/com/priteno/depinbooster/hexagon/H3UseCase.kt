package com.priteno.depinbooster.hexagon

import com.priteno.geopulse.model.GeoPulseLocationLatLng
import com.uber.h3core.util.LatLng
import kotlinx.coroutines.flow.StateFlow
import org.osmdroid.util.GeoPoint

/**
 * Description: H3UseCase
 */
interface H3UseCase {

    /**
     * State is exposed as StateFlow, so a new collector always receives the latest value at once.
     */
    companion object Factory

    suspend fun resetData()
    /**
     * 六边形集合
     */
    val hexagonPoint: StateFlow<ArrayList<List<GeoPoint>>>

    /**
     * 中心点
     */
    val centralPoint: StateFlow<GeoPulseLocationLatLng>

    suspend fun latLngToCellAddress(
        latitude: Double,
        longitude: Double,
        h3Address: String): String

    suspend fun cellAddressToLatLng(cellAddress: String)

    /**
     * Takes exactly four LatLng values and returns a list of GeoPoint lists for osmdroid.
     */
    suspend fun toOsmHexagon(
        southeast: LatLng,
        southwest: LatLng,
        northeast: LatLng,
        northwest: LatLng): ArrayList<List<GeoPoint>>
}

/**
 * Each call creates a new instance that shares the given repository.
 */
fun H3UseCase.Factory.build(
    h3Repository: H3Repository
): H3UseCase {
    return H3UseCaseImpl(h3Repository)
}
