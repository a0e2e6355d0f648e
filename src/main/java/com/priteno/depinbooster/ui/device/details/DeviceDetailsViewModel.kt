package com.priteno.depinbooster.ui.device.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.network.repository.decevice.DeviceUnBindRequest
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.model.DeviceLocationInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DeviceDetailsViewModel(
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val bluetoothUseCase: BluetoothUseCase,
    private val resourceUseCase: ResourceUseCase,
    private val deviceRepository: DeviceRepository
) : ViewModel() {

    private val _bindDeviceInfo = MutableStateFlow(CacheDeviceBindInfo())
    val bindDeviceInfo: StateFlow<CacheDeviceBindInfo> = _bindDeviceInfo.asStateFlow()

    private val _deviceLocation = MutableStateFlow(DeviceLocationInfo())
    val deviceLocation: StateFlow<DeviceLocationInfo> = _deviceLocation.asStateFlow()

    private val _remove = MutableStateFlow(false)
    val remove: StateFlow<Boolean> = _remove.asStateFlow()

    /**
     * Both collectors start at construction, so the two exposed flows follow the store while
     * viewModelScope is active.
     */
    init {
        getDeviceBindInfo()
        loadDeviceLocation()
    }

    private fun loadDeviceLocation() {
        viewModelScope.launch {
            appInfoStoreRepository.deviceLocation.collectLatest {
                _deviceLocation.value = it
            }
        }
    }

    /**
     * Runs in GlobalScope, so resetting the navigation flag and clearing the store are not
     * cancelled when this ViewModel is cleared.
     */
    private fun clearCacheData() {
        GlobalScope.launch {
            resourceUseCase.setStartNavigation(false)
            appInfoStoreRepository.clearDeviceInfo()
        }
    }

    private fun getDeviceBindInfo() {
        viewModelScope.launch {
            appInfoStoreRepository.deviceBindInfo.collectLatest {
                // A null store value becomes a default CacheDeviceBindInfo, so bindDeviceInfo
                // never holds null and removeDevice reads default fields when nothing is bound.
                if (it != null) {
                    _bindDeviceInfo.value = it
                } else {
                    _bindDeviceInfo.value = CacheDeviceBindInfo()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Overall tips are shown again when this ViewModel is cleared, the same state removeDevice
        // restores after unbinding.
        resourceUseCase.setShowOverallTips(true)
    }

    fun removeDevice() {
        // Flips the remove flag before unbinding starts, so a dialog opened with remove true is
        // dismissed at that point.
        showRemoveDeviceDialog()
        GlobalScope.launch {
            // The request reads the bind info current when the coroutine runs, so with nothing
            // cached it carries default CacheDeviceBindInfo fields.
            val request = DeviceUnBindRequest(
                phoneNo = resourceUseCase.androidID.value,
                hyfixNo = bindDeviceInfo.value.deviceNo,
                hyfixNoCiphertext = bindDeviceInfo.value.deviceCodeCiphertext
            )
            bluetoothUseCase.disconnectBluetooth()
            // Overall tips stay hidden during removal and show again once it ends.
            resourceUseCase.setShowOverallTips(false)
            // The cache is cleared from the map callback on the unbind result, not unconditionally
            // after the call.
            deviceRepository.unbindDevice(request).map {
                clearCacheData()
            }
            resourceUseCase.setShowOverallTips(true)
        }
    }

    fun showRemoveDeviceDialog() {
        // Toggles rather than sets: false becomes true, and a second call returns it to false.
        _remove.value = !remove.value
    }

}
