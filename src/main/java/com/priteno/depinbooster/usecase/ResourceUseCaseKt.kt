@file:JvmName("ResourceUseCaseKt")

package com.priteno.depinbooster.usecase

import android.content.Context

/**
 * Each call builds a separate instance with its own flows, so callers must reuse one instance to
 * share state.
 */
internal fun ResourceUseCase.Factory.build(
    context: Context,
    sharePreferenceUseCase: SharePreferenceUseCase,
): ResourceUseCase = ResourceUseCaseImpl(
    context,
    sharePreferenceUseCase
)
