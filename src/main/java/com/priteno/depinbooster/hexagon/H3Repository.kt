package com.priteno.depinbooster.hexagon

import com.uber.h3core.util.LatLng

/**
 * Description: H3Repository
 */
interface H3Repository {


    /**
     * There is no resolution argument, so the implementation fixes the H3 resolution of the
     * returned cell address.
     */
    suspend fun latLngToCellAddress(lat: Double, lng: Double): String

    suspend fun cellAddressToLatLng(cellAddress: String): LatLng

    suspend fun cellToBoundary(cellAddress: String): List<LatLng>

    suspend fun polygonToCellAddresses(list: ArrayList<LatLng>): List<String>
}
