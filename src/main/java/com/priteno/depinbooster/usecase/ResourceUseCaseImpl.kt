/*
 * Holds app-wide UI and device state as MutableStateFlow values that other components can observe.
 * Each setter replaces the current value of one flow, so collectors see only the latest value, and
 * assigning a value equal to the current one emits nothing. The one value filled in at
 * construction is androidID. First-launch status is not kept here: it is read through
 * SharePreferenceUseCase on each call.
 */
package com.priteno.depinbooster.usecase

import android.content.Context
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import com.priteno.depinbooster.tools.AppUtils
import kotlinx.coroutines.flow.MutableStateFlow

internal class ResourceUseCaseImpl(
    context: Context,
    private val sharePreferenceUseCase: SharePreferenceUseCase,
) : ResourceUseCase {
    override val nmeaLogSwitch = MutableStateFlow(false)

    override val commandLogSwitch = MutableStateFlow(false)

    override val disconnectSwitch = MutableStateFlow(false)

    override val androidID = MutableStateFlow("")

    override val snackBarContent = MutableStateFlow(SnackBarContentBean())

    override val startNavigation = MutableStateFlow(false)

    /**
     * The run state starts at STOP until setRunStatus changes it.
     */
    override val runStatus = MutableStateFlow(RunStatus.STOP)

    /**
     * These two flags start as true rather than false, unlike the other boolean switches.
     */
    override val showOverallTips = MutableStateFlow(true)

    override val refreshData = MutableStateFlow(true)

    override val connectBluetoothName = MutableStateFlow("")

    override val userInfo = MutableStateFlow(UserInfoData())

    override val isCurrentBindPage = MutableStateFlow(false)

    /**
     * Property initializers run before this block, so androidID holds "" briefly, but it is
     * replaced before construction returns and no collector can observe the empty value.
     */
    init {
        androidID.value = AppUtils.uniqueID(context)
    }

    override fun setNmeaLogSwitch(enableNMEA: Boolean) {
        nmeaLogSwitch.value = enableNMEA
    }

    override fun setCommandLogSwitch(enableCommand: Boolean) {
        commandLogSwitch.value = enableCommand
    }

    override fun setDisconnectSwitch(enableStatus: Boolean) {
        disconnectSwitch.value = enableStatus
    }

    /**
     * StateFlow compares values with equals, so posting content equal to the current bean does not
     * notify collectors again.
     */
    override fun setSnackBarContent(snackBarContentBean: SnackBarContentBean) {
        snackBarContent.value = snackBarContentBean
    }

    override fun setStartNavigation(enableStatus: Boolean) {
        startNavigation.value = enableStatus
    }

    override fun setRunStatus(status: RunStatus) {
        runStatus.value = status
    }

    override fun setShowOverallTips(enableStatus: Boolean) {
        showOverallTips.value = enableStatus
    }

    override fun setRefreshData(enableStatus: Boolean) {
        refreshData.value = enableStatus
    }

    override fun setConnectBluetoothName(bluetoothName: String) {
        connectBluetoothName.value = bluetoothName
    }

    /**
     * Reads the preference on every call rather than caching it, so it reports false as soon as
     * setOpenApp has been applied.
     */
    override fun getFirstOpenApp() = sharePreferenceUseCase.getOpenApp()

    override fun setUserInfo(userInfo: UserInfoData) {
        // The parameter shadows the property, so `this.` is required to reach the flow.
        this.userInfo.value = userInfo
    }

    override fun setCurrentBindPage(isBindPage: Boolean) {
        isCurrentBindPage.value = isBindPage
    }
}
