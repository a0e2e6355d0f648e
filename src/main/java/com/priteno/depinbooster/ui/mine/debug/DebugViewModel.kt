/*
 * Backs a debug screen by exposing the log and Bluetooth-disconnect switches from ResourceUseCase
 * and the GPS-route and GeodNet connect-mode values from AppInfoStoreRepository, and by passing
 * writes back to them. The switch setters call ResourceUseCase directly. Repository writes run in
 * viewModelScope coroutines, so any write still running when the ViewModel is cleared is
 * cancelled.
 */
package com.priteno.depinbooster.ui.mine.debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.rtcm.RtcmUseCase
import com.priteno.depinbooster.rtk.HyfixCommand
import com.priteno.depinbooster.usecase.ResourceUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DebugViewModel(
    private val rtcmUseCase: RtcmUseCase,
    private val bluetoothUseCase: BluetoothUseCase,
    private val resourceUseCase: ResourceUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository
) : ViewModel() {
    val nmeaLogSwitch: StateFlow<Boolean> = resourceUseCase.nmeaLogSwitch

    val commandLogSwitch: StateFlow<Boolean> = resourceUseCase.commandLogSwitch

    val disconnectSwitch: StateFlow<Boolean> = resourceUseCase.disconnectSwitch

    val openGpsRoutes: Flow<Boolean> = appInfoStoreRepository.openGpsRoutes

    val geodnetConnectMode: Flow<GeodNetConnectMode?> = appInfoStoreRepository.geodnetConnectMode

    fun setNmeaLogSwitch(switch: Boolean) {
        resourceUseCase.setNmeaLogSwitch(switch)
    }


    fun setCommandLogSwitch(switch: Boolean) {
        resourceUseCase.setCommandLogSwitch(switch)
    }


    fun setDisconnectBluetoothSwitch(switch: Boolean) {
        resourceUseCase.setDisconnectSwitch(switch)
    }

    fun setOpenGpsRoutes(value: Boolean) {
        viewModelScope.launch {
            appInfoStoreRepository.setOpenGpsRoutes(value)
        }
    }

    /**
     * An unchecked switch selects APP_MODE and opens the NTRIP connection from the app, while a
     * checked switch selects DEVICE_MODE and closes it. Inside one coroutine the steps run in
     * order: save the mode, tell the RTK module, then change the connection.
     */
    fun setConnectNtripSwitch(checked: Boolean) {
        viewModelScope.launch {
            if (!checked) {
                appInfoStoreRepository.setGeodnetConnectMode(GeodNetConnectMode.APP_MODE) // 保存连接模式
                bluetoothUseCase.sendCommand(HyfixCommand.SWITCH_APP_CONNECT) // 通知RTK模块
                rtcmUseCase.connectToNtrip()  // 实际触发连接
            } else {
                appInfoStoreRepository.setGeodnetConnectMode(GeodNetConnectMode.DEVICE_MODE) // 保存连接模式
                bluetoothUseCase.sendCommand(HyfixCommand.SWITCH_RTK_CONNECT) // 通知RTK模块
                rtcmUseCase.disconnectToNtrip() // 断开连接
            }
        }
    }
}
