package com.priteno.network.repository

/**
 * Tells whether the phone has a usable network right now.
 */
interface ConnectivityManagerRepository {
    fun isNetworkAvailable(): Boolean

    companion object Factory
}
