/*
 * Declares the app-wide values that screens share, nearly all as a StateFlow with a setter that
 * replaces the current value. Every observer of one instance therefore sees the same state. Only
 * androidID and getFirstOpenApp have no setters. The implementation is built from a Context and a
 * SharePreferenceUseCase.
 */
package com.priteno.depinbooster.usecase

import android.content.Context
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import kotlinx.coroutines.flow.StateFlow

/**
 * Getters expose StateFlows, so collectors always see the current value first.
 */
interface ResourceUseCase {
    /**
     * A StateFlow skips a value equal to its current one, so setting a flag to true twice emits
     * only once. A flag used as a one-shot trigger must be set back to false before it can fire
     * again.
     */
    val refreshData: StateFlow<Boolean>

    fun setRefreshData(enableStatus: Boolean)

    val isCurrentBindPage: StateFlow<Boolean>

    fun setCurrentBindPage(isBindPage: Boolean)

    val showOverallTips: StateFlow<Boolean>

    fun setShowOverallTips(enableStatus: Boolean)

    val userInfo: StateFlow<UserInfoData>

    fun setUserInfo(userInfo: UserInfoData)

    val nmeaLogSwitch: StateFlow<Boolean>

    fun setNmeaLogSwitch(enableNMEA: Boolean)

    val commandLogSwitch: StateFlow<Boolean>

    fun setCommandLogSwitch(enableCommand: Boolean)

    val disconnectSwitch: StateFlow<Boolean>

    fun setDisconnectSwitch(enableStatus: Boolean)

    val connectBluetoothName: StateFlow<String>

    fun setConnectBluetoothName(bluetoothName: String)

    /**
     * No setter here, so callers of this interface can only observe the ID.
     */
    val androidID: StateFlow<String>

    /**
     * Plain boolean, not a StateFlow, so this is a one-off read with no later updates.
     */
    fun getFirstOpenApp(): Boolean

    val snackBarContent: StateFlow<SnackBarContentBean>

    /**
     * The same equality rule applies here: posting a SnackBarContentBean equal to the one already
     * held does not reach collectors again.
     */
    fun setSnackBarContent(snackBarContentBean: SnackBarContentBean)

    val startNavigation: StateFlow<Boolean>

    fun setStartNavigation(enableStatus: Boolean)

    /**
     * RunStatus is also pushed through MapDataUseCase and QuestRepository; each takes it
     * separately.
     */
    fun setRunStatus(status: RunStatus)

    val runStatus: StateFlow<RunStatus>


    companion object Factory
}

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
