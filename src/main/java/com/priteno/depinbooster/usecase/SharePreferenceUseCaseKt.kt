@file:JvmName("SharePreferenceUseCaseKt")

package com.priteno.depinbooster.usecase

import android.content.Context

/**
 * Instances share the "geo-pulse" file but each caches its own transition value.
 */
internal fun SharePreferenceUseCase.Factory.build(
    context: Context
): SharePreferenceUseCase = SharePreferenceUseCaseImpl(context)
