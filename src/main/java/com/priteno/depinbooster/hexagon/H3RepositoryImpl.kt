/*
 * Converts between H3 cell address strings and latitude/longitude using one H3Core instance,
 * created once in init. Every coordinate-to-cell conversion uses the fixed resolution 5, so each
 * result belongs to the same grid level.
 */
package com.priteno.depinbooster.hexagon

import com.priteno.utils.LogUtils
import com.uber.h3core.H3Core
import com.uber.h3core.util.LatLng

class H3RepositoryImpl : H3Repository {
    /**
     * Stays unset if newInstance throws, because init only logs the failure; every method
     * below would then throw UninitializedPropertyAccessException.
     */
    private lateinit var h3Core: H3Core

    // 设置精度
    private val resolution = 5

    /**
     * isSuccess and exceptionOrNull are mutually exclusive on a Result, so exactly one of the two
     * messages is logged per construction.
     */
    init {
        val result = initH3()
        if (result.isSuccess) {
            LogUtils.d("h3 init success")
        }

        if (result.exceptionOrNull() != null) {
            LogUtils.d("h3 init fail")
        }
    }

    private fun initH3(): Result<Unit> {
        return runCatching {
            h3Core = H3Core.newInstance()
        }
    }

    override suspend fun cellAddressToLatLng(cellAddress: String): LatLng {
        return h3Core.cellToLatLng(cellAddress)
    }

    override suspend fun cellToBoundary(cellAddress: String): List<LatLng> {
        return h3Core.cellToBoundary(cellAddress)
    }

    /**
     * Callers cannot choose the precision; every lookup is made at resolution 5.
     */
    override suspend fun latLngToCellAddress(lat: Double, lng: Double): String {
        // resolution 精确度
        return h3Core.latLngToCellAddress(lat, lng, resolution)
    }

    /**
     * The null argument means the polygon has no holes, and H3 returns the cells whose centers
     * fall inside the outline given by list.
     */
    override suspend fun polygonToCellAddresses(list: ArrayList<LatLng>): List<String> {
        return h3Core.polygonToCellAddresses(
            list,
            null,
            resolution
        )
    }
}
