/*
 * Declares three operations for driving a mock location source. Its empty companion lets
 * build(context) be called on the interface name to get the default implementation.
 */
package com.priteno.depinbooster.location.mock

import android.content.Context

/**
 * Description: MockLocationProviderUseCase
 */
interface MockLocationProviderUseCase {
    companion object Factory

    fun enableMockLocation()

    fun mockLocation(lat: Double, lon: Double)

    fun removeTestProvider()
}

fun MockLocationProviderUseCase.Factory.build(context: Context): MockLocationProviderUseCase = MockLocationProviderUseCaseImpl(context)
