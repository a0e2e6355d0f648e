/*
 * Registers a Koin module that binds the Prod Environment as a singleton and derives one
 * EnvironmentConfiguration from it. The configuration reads the Environment through get, so
 * changing that one binding switches every endpoint together.
 */
package com.priteno.depinbooster.model

import com.priteno.network.Environment
import com.priteno.network.model.EnvironmentConfiguration
import org.koin.core.scope.Scope
import org.koin.dsl.module

val networkConfigModule = module {
    // This is the only Environment binding here, so every get<Environment>() below resolves to
    // Prod.
    single {
        Environment.Prod
    }

    single<EnvironmentConfiguration> { environmentConfiguration() }
}

// Resolves the endpoints for the Environment registered in this scope.
private fun Scope.environmentConfiguration(): EnvironmentConfiguration {
    val environment = get<Environment>()

    // These when expressions have no else branch, so a new Environment value won't compile until
    // each of them maps it.
    val baseUrl = when (environment) {
        Environment.Dev -> "http://203.0.113.10:3003"
        Environment.Beta -> "http://203.0.113.20:3008"
        Environment.Prod -> "https://api.prod.example"
    }

    val baseS3Url = when (environment) {
        Environment.Dev -> "https://s3-test.storage.example"
        Environment.Beta -> "https://s3-test-beta.storage.example"
        Environment.Prod -> "https://files.prod.example"
    }

    val baseWsUrl = when (environment) {
        Environment.Dev -> "http://ws.demo.example:82/"
        Environment.Beta -> "http://ws.demo.example/"
        Environment.Prod -> "http://ws.demo.example/"
    }

    val baseUpgradeHost = when (environment) {
        // Dev and Beta share one upgrade host, and only Prod uses a different port.
        Environment.Dev, Environment.Beta -> "http://ota.upgrade.example:5511"
        Environment.Prod -> "http://ota.upgrade.example:5501"
    }

    return EnvironmentConfiguration(
        apiHost = baseUrl,
        s3Host = baseS3Url,
        iotexHost = baseWsUrl,
        otaHost = baseUpgradeHost,
    )
}
