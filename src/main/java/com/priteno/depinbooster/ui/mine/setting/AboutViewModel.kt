/*
 * Exposes a device's OTA and GNSS firmware state to an About screen and starts update checks. Six
 * of its seven state flows are passed straight through from DeviceOtaUseCase; only the OTA version
 * from otaRepository is held here. On creation it asks the repository for that version and, if
 * Bluetooth is already connected, queries the device's version and then its GNSS info. UI actions
 * start a GNSS or OTA upgrade in viewModelScope.
 */
package com.priteno.depinbooster.ui.mine.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.network.ota.OtaRepository
import com.priteno.depinbooster.network.ota.OtaVersion
import com.priteno.depinbooster.rtk.DeviceOtaUseCase
import com.priteno.depinbooster.rtk.OtaCommand
import com.priteno.geopulse.model.GeoPulseGnssInfo
import com.priteno.geopulse.model.GeoPulseUpgradesStatus
import com.priteno.geopulse.model.GeoPulseVersionModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AboutViewModel(
    private val bluetoothUseCase: BluetoothUseCase,
    private val deviceOtaUseCase: DeviceOtaUseCase,
    private val otaRepository: OtaRepository
) : ViewModel() {

    /**
     * These reuse the use case's own flows, so every holder of the same use case sees the same
     * values.
     */
    val otaGnssInfoModel: StateFlow<GeoPulseGnssInfo> = deviceOtaUseCase.otaGnssInfoModel

    val otaVersionModel: StateFlow<GeoPulseVersionModel> = deviceOtaUseCase.otaVersionModel

    val upgradesStatus: StateFlow<GeoPulseUpgradesStatus> = deviceOtaUseCase.upgradesStatus

    val upgrading: StateFlow<Boolean> = deviceOtaUseCase.upgrading

    val upgradeSchedule: StateFlow<Float> = deviceOtaUseCase.upgradeSchedule

    val showUpgradeDialog: StateFlow<Boolean> = deviceOtaUseCase.showUpgradeDialog

    /**
     * Starts as a default OtaVersion(), so collectors have a value before any result arrives.
     */
    private val _otaVersion = MutableStateFlow(OtaVersion())

    val otaVersion: StateFlow<OtaVersion> = _otaVersion.asStateFlow()

    init {
        networkRequest()
        checkOtaAndGnssUpdrages()
    }

    private fun checkOtaAndGnssUpdrages() {
        viewModelScope.launch {
            // The state is read once; if it is not CONNECTED at creation, nothing is queried and
            // nothing here retries.
            if (bluetoothUseCase.bluetoothStates.value != BluetoothStates.CONNECTED)
                return@launch
            bluetoothUseCase.checkOtaVersion()
            // Keeps the version check and the GNSS info request at least one second apart.
            delay(1000)
            bluetoothUseCase.sendCommand(OtaCommand.QUEST_GNSS_INFO)
        }
    }

    private fun networkRequest() {
        viewModelScope.launch {
            otaRepository.getOtaVersion()
                .map {
                    it?.let { version ->
                        _otaVersion.value = version
                    }
                }
        }
    }

    fun checkOtaUpdragesGnss() {
        viewModelScope.launch {
            bluetoothUseCase.sendCommand(OtaCommand.GNSS_UPGRADE)
        }
    }

    fun checkWifiAndUpgradeOta() {
        viewModelScope.launch {
            deviceOtaUseCase.currentOtaUpgradeEnv()
            // The Wi-Fi check and upgrade start at least two seconds after currentOtaUpgradeEnv
            // returns.
            delay(2000)
            deviceOtaUseCase.checkWifiAndUpgradeOta()
        }
    }

    /**
     * The use case owns the dialog flag, so this change shows up in showUpgradeDialog above.
     */
    fun setShowUpgradeDialog(show: Boolean) {
        deviceOtaUseCase.setShowUpgradeDialog(show)
    }
}
