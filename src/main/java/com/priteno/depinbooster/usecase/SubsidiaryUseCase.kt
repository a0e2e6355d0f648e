/*
 * Puts one action, playing a notification sound, behind an interface built from a Context.
 */
package com.priteno.depinbooster.usecase

import android.content.Context

interface SubsidiaryUseCase {

    fun playNotificationSound()

    companion object Factory
}

internal fun SubsidiaryUseCase.Factory.build(
    context: Context
): SubsidiaryUseCase = SubsidiaryUseCaseImpl(context)
