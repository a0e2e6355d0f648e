/*
 * Answers from the default network's capabilities, fetched fresh on every call.
 */
package com.priteno.network.repository

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

internal class ConnectivityManagerRepositoryImpl(
    private val connectivityManager: ConnectivityManager,
) : ConnectivityManagerRepository {

    override fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // NET_CAPABILITY_INTERNET means the network claims internet access, which is not the same
        // as the validated capability, so a captive portal can still report true.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
