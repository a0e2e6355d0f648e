/*
 * Puts a single synchronous network check behind an interface; build wraps the platform
 * ConnectivityManager in the internal implementation, so callers depend only on this interface.
 */
package com.priteno.network.repository

import android.net.ConnectivityManager

/**
 * Tells whether the phone has a usable network right now.
 */
interface ConnectivityManagerRepository {
    fun isNetworkAvailable(): Boolean

    companion object Factory
}

/**
 * External Factory extension function to instantiate a Connectivity Manager Repository.
 */
fun ConnectivityManagerRepository.Factory.build(
    connectivityManager: ConnectivityManager,
): ConnectivityManagerRepository = ConnectivityManagerRepositoryImpl(connectivityManager)
