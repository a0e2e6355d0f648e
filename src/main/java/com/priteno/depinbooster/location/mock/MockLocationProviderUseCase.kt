package com.priteno.depinbooster.location.mock

import android.content.Context

interface MockLocationProviderUseCase {
    companion object { }

    fun enableMockLocation()

    fun mockLocation(lat: Double, lon: Double)

    fun removeTestProvider()

    /**
     * Has no members; it only gives build a receiver.
     */
    interface Factory
}

/**
 * Returns a new MockLocationProviderUseCaseImpl on every call.
 */
fun MockLocationProviderUseCase.Factory.build(context: Context): MockLocationProviderUseCase = MockLocationProviderUseCaseImpl(context)
