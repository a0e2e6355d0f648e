/*
 * Holds a caller-supplied Ktor HttpClient privately, alongside an empty companion object.
 */
package com.priteno.depinbooster.network.repository.download

import io.ktor.client.HttpClient

/**
 * 网络相关的资源
 */
class DownloadNetworkSource(
    private val httpClient: HttpClient
) {

    companion object
}
