/*
 * Persists user settings in a private SharedPreferences file named "geo-pulse". NTRIP settings are
 * stored as one JSON string through Gson. Every write uses apply(), which updates memory at once
 * and saves to disk asynchronously. "Transition" and "first_open_app" are one-way flags: they read
 * true when absent, and their setters only ever write false.
 */
package com.priteno.depinbooster.usecase

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.priteno.depinbooster.bean.NtripBean

internal class SharePreferenceUseCaseImpl(private val context: Context) : SharePreferenceUseCase {

    private val sharedPreferences = context.getSharedPreferences("geo-pulse", Context.MODE_PRIVATE)
    private val gson = Gson()

    // Read once at construction; later calls to setTransition do not change this value.
    private val transition = sharedPreferences.getBoolean("Transition", true)

    /**
     * Returns "" when no nickname has been saved.
     */
    override fun getNickname(): String? = sharedPreferences.getString("nickname", "")

    override fun setNickname(nickname: String) {
        sharedPreferences.edit().putString("nickname", nickname).apply()
    }

    override fun getTransition(): Boolean = transition

    override fun setTransition() {
        sharedPreferences.edit().putBoolean("Transition", false).apply()
    }

    /**
     * Returns the stored NTRIP settings, or the default caster settings when none are stored.
     */
    override fun getNtripBean(): NtripBean {
        val json = sharedPreferences.getString("ntrip_setting", null)
        return if (json == null) {
            NtripBean("rtk.geodnet.com", "2101", "AUTO", "", "")
        } else {
            // The bean is rebuilt from whatever JSON setNtripBean last stored under the same key.
            gson.fromJson(json, NtripBean::class.java)
        }
    }

    override fun setNtripBean(ntripBean: NtripBean) {
        val json = gson.toJson(ntripBean)
        sharedPreferences.edit().putString("ntrip_setting", json).apply()
    }

    /**
     * Returns true until setOpenApp has run once; the flag is never reset to true by this class.
     */
    override fun getOpenApp() = sharedPreferences.getBoolean("first_open_app", true)
    override fun setOpenApp() {
        sharedPreferences.edit().putBoolean("first_open_app", false).apply()
    }
}
