@file:JvmName("SubsidiaryUseCaseKt")

package com.priteno.depinbooster.usecase

import android.content.Context

internal fun SubsidiaryUseCase.Factory.build(
    context: Context
): SubsidiaryUseCase = SubsidiaryUseCaseImpl(context)
