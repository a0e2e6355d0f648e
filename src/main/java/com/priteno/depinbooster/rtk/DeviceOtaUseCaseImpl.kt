/*
 * Turns the device's over-the-air upgrade progress, as reported by the repository, into UI state:
 * whether an upgrade is running, its progress fraction, the latest status with a timestamp, and
 * whether the upgrade dialog is shown. Two collectors start in init. One reacts to each OTA state:
 * GNSS and APP updates go through one shared handler, IDLE asks the device for its version, and
 * any other type ends the upgrade. The other resets upgrade state when Bluetooth disconnects.
 * Failures hide the dialog and post an error snackbar through the resource use case.
 */
package com.priteno.depinbooster.rtk

import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.config.OtaUpgradingStates
import com.priteno.geopulse.config.OtaUpgradingType
import com.priteno.geopulse.model.GeoPulseUpgradesStatus
import com.priteno.geopulse.repository.OtaAnalyzeRepository
import com.priteno.utils.LogUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DeviceOtaUseCaseImpl(
    private val bluetoothUseCase: BluetoothUseCase,
    private val resourceUseCase: ResourceUseCase,
    private val otaAnalyzeRepository: OtaAnalyzeRepository
) : DeviceOtaUseCase {

    /**
     * Replaced with a new object stamped with the current time on each non-error progress update,
     * so collectors see every report.
     */
    override val upgradesStatus = MutableStateFlow(GeoPulseUpgradesStatus())
    override val otaGnssInfoModel = otaAnalyzeRepository.otaGnssInfoModel
    override val otaVersionModel = otaAnalyzeRepository.otaVersionModel

    private val otaAppVersion = MutableStateFlow("")
    override val upgrading = MutableStateFlow(false)
    /**
     * Holds progress as a fraction from 0 to 1, derived from the reported schedule percentage.
     */
    override val upgradeSchedule = MutableStateFlow(0.0F)
    override val showUpgradeDialog = MutableStateFlow(false)
    override val showWifiDialog = MutableStateFlow(false)
    private var isShowWifiDialog: Boolean = true

    init {
        observeOtaUpgradingStates()
        observeBluetoothStates()
    }

    private fun observeBluetoothStates() {
        GlobalScope.launch {
            // On DISCONNECTED, clears the upgrading flag and hides the dialog, which also resets
            // progress to zero.
            bluetoothUseCase.bluetoothStates.collectLatest {
                if (it == BluetoothStates.DISCONNECTED) {
                    upgrading.value = false
                    isShowWifiDialog = false
                    setShowUpgradeDialog(false)
                }
            }
        }
    }

    private fun observeOtaUpgradingStates() {
        GlobalScope.launch {
            // States whose otaUpgradeType is null are ignored and leave every flow unchanged.
            otaAnalyzeRepository.otaUpgradingStatesModel.collectLatest { otaState ->
                otaState.otaUpgradeType?.let { otaType ->
                    when (otaType) {
                        OtaUpgradingType.GNSS -> {
                            gnssUpgradeStates(
                                OtaUpgradingType.GNSS,
                                otaState.otaGnssUpgrade.info,
                                otaState.otaGnssUpgrade.schedule,
                                otaState.otaGnssUpgrade.otaUpgradingStates
                            )
                        }

                        OtaUpgradingType.APP -> {
                            gnssUpgradeStates(
                                OtaUpgradingType.APP,
                                otaState.otaAppUpgrade.info,
                                otaState.otaAppUpgrade.schedule,
                                otaState.otaAppUpgrade.otaUpgradingStates
                            )
                        }

                        OtaUpgradingType.IDLE -> {
                            LogUtils.e("------查询版本升级----------")
                            bluetoothUseCase.checkOtaVersion()
                        }

                        else -> {
                            upgrading.value = false
                            setShowUpgradeDialog(false)
                        }
                    }
                }
            }
        }
    }

    private suspend fun gnssUpgradeStates(
        otaType: OtaUpgradingType,
        info: String,
        schedule: Int,
        upgradingStates: OtaUpgradingStates
    ) {
        // The error check runs first. An "ERR" or "Failure" substring in info therefore counts as
        // a failure even when the state itself still reports progress.
        if (info.contains("ERR") || info.contains("Failure") || upgradingStates == OtaUpgradingStates.ERR) {
            setShowUpgradeDialog(false)
            upgrading.value = false
            val snack = SnackBarContentBean(
                "Update failed, please upgrade again",
                showType = SnackBarType.ERROR_MESSAGE
            )
            resourceUseCase.setSnackBarContent(snack)

        } else {
            upgrading.value =
                if (otaType == OtaUpgradingType.APP) upgradingStates != OtaUpgradingStates.IDLE
                else upgradingStates != OtaUpgradingStates.IDLE
            // An IDLE state means no upgrade is running. The device is asked for its version, and
            // the dialog and progress are left as they are.
            if (!upgrading.value) {
                bluetoothUseCase.checkOtaVersion()
                return
            }
            // Opens the dialog only if it is not already shown, so repeated progress reports do
            // not set it again.
            if (!showUpgradeDialog.value) setShowUpgradeDialog(true)

            upgradesStatus.value = GeoPulseUpgradesStatus(
                upgradingStates,
                System.currentTimeMillis()
            )
            // Dividing by a float keeps the fraction, for example a schedule of 45 becomes 0.45.
            upgradeSchedule.value = schedule / 100f
        }
    }


    override suspend fun checkWifiAndUpgradeOta() {
        bluetoothUseCase.currentOtaUpgrade()
    }

    override suspend fun currentOtaUpgradeEnv() {

    }

    /**
     * Every path that hides the dialog comes through here, so hiding it always zeroes progress and
     * the next upgrade starts from 0.
     */
    override fun setShowUpgradeDialog(show: Boolean) {
        showUpgradeDialog.value = show
        if (!show) upgradeSchedule.value = 0.0f
    }
}
