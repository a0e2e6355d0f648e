/*
 * Builds Ktor clients on OkHttp that share one JSON setup, each bound to a host from
 * EnvironmentConfiguration, and registers them in Koin beside a connectivity checker. Qualifiers
 * keep the clients apart: the API host has no qualifier, and the others use "file_service",
 * "rtk_ota" and "iotex".
 */
package com.priteno.network

import android.content.Context
import android.net.ConnectivityManager
import com.priteno.network.model.EnvironmentConfiguration
import com.priteno.network.repository.ConnectivityManagerRepository
import com.priteno.network.repository.build
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Replies may carry fields the app does not read.
 */
private val networkJson = Json {
    ignoreUnknownKeys = true
    // Properties still equal to their defaults are written too, so every request body carries
    // every field.
    encodeDefaults = true
}

/**
 * Callers pass paths relative to baseUrl; a full URL still goes where it names. With jsonBody the
 * requests are sent as JSON; without it the caller sets the body type (multipart uploads).
 */
private fun httpClient(baseUrl: String?, jsonBody: Boolean = true): HttpClient = HttpClient(OkHttp) {
    install(ContentNegotiation) {
        json(networkJson)
    }
    defaultRequest {
        // Trimming the slash and adding it back leaves exactly one. For example, a base of
        // ".../api" or ".../api/" becomes ".../api/", so a relative "user" lands under api instead
        // of replacing it.
        if (baseUrl != null) url("${baseUrl.removeSuffix("/")}/")
        if (jsonBody) contentType(ContentType.Application.Json)
    }
}

val networkModule = module {
    single { httpClient(get<EnvironmentConfiguration>().apiHost) }
    single(named("file_service")) { httpClient(get<EnvironmentConfiguration>().s3Host, jsonBody = false) }
    single(named("rtk_ota")) { httpClient(get<EnvironmentConfiguration>().otaHost) }
    // The w3bstream upload names its full URL, which comes with the iotex config.
    single(named("iotex")) { httpClient(null) }
    single<ConnectivityManagerRepository> {
        ConnectivityManagerRepository.build(
            androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        )
    }
}
