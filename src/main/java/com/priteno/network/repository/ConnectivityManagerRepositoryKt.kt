package com.priteno.network.repository

import android.net.ConnectivityManager

/**
 * External Factory extension function to instantiate a Connectivity Manager Repository.
 */
fun ConnectivityManagerRepository.Factory.build(
    connectivityManager: ConnectivityManager,
): ConnectivityManagerRepository = ConnectivityManagerRepositoryImpl(connectivityManager)
