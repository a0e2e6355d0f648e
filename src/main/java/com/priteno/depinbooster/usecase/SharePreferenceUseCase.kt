/*
 * Declares a small store for the NTRIP connection bean, a nickname and two boolean flags; build
 * creates SharePreferenceUseCaseImpl from a Context.
 */
package com.priteno.depinbooster.usecase

import android.content.Context
import com.priteno.depinbooster.bean.NtripBean

interface SharePreferenceUseCase {

    fun getNtripBean(): NtripBean

    fun setNtripBean(ntripBean: NtripBean)

    /**
     * Unlike the other getters this one is nullable, so callers must handle a missing nickname.
     */
    fun getNickname(): String?

    fun setNickname(nickname: String)

    fun getTransition(): Boolean

    /**
     * Takes no value, so this interface can only set the flag, never clear it.
     */
    fun setTransition()

    /**
     * Same set-only rule as setTransition.
     */
    fun setOpenApp()

    fun getOpenApp(): Boolean

    companion object Factory
}

/**
 * Instances share the "geo-pulse" file but each caches its own transition value.
 */
internal fun SharePreferenceUseCase.Factory.build(
    context: Context
): SharePreferenceUseCase = SharePreferenceUseCaseImpl(context)
