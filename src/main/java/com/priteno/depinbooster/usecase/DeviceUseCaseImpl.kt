/*
 * Keeps the phone's view of its bound device in step with the server, the local store and
 * Bluetooth. networkDeviceBindInfo fetches the server's bind record and puts it in deviceBindInfo.
 * On first app launch it raises showBindDialog; otherwise, when the cache is missing or stale, it
 * calls saveDeviceBindInfoAndConnect. That method writes the cache, then starts
 * scanBluetoothDevice, which needs the cached record to exist. unbindDevice reverses all of this.
 */
package com.priteno.depinbooster.usecase

import android.annotation.SuppressLint

import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.network.repository.decevice.DeviceBindInfoData
import com.priteno.depinbooster.network.repository.decevice.DeviceRepository
import com.priteno.depinbooster.network.repository.decevice.DeviceUnBindRequest
import com.priteno.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
internal class DeviceUseCaseImpl(
    private val bluetoothUseCase: BluetoothUseCase,
    private val resourceUseCase: ResourceUseCase,
    private val deviceRepository: DeviceRepository,
    private val appInfoStoreRepository: AppInfoStoreRepository,
) :
    DeviceUseCase {
    /**
     * Set to true only in the first-launch branch of networkDeviceBindInfo; set to false by
     * setShowBindDialog(false) or by unbindDevice.
     */
    override val showBindDialog: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Holds the latest server bind record; saveDeviceBindInfoAndConnect does nothing while this is
     * null.
     */
    val deviceBindInfo: MutableStateFlow<DeviceBindInfoData?> = MutableStateFlow(null)

    private fun scanBluetoothDevice() {
        GlobalScope.launch(Dispatchers.IO) {
            //优先尝试自动连接蓝牙
            if (appInfoStoreRepository.deviceBindInfo.firstOrNull() == null) {
                return@launch
            }
            val bluetooth = appInfoStoreRepository.bluetoothInfo.firstOrNull()
            if (bluetooth == null) {
                //未存储蓝牙设备，即为首次绑定，打开蓝牙搜索界面
                bluetoothUseCase.scanBluetoothDevice(true)
            } else {
                //已经绑定过，尝试自动绑定
                bluetoothUseCase.autoConnectBluetooth(bluetooth)
            }
        }
    }

    override fun networkDeviceBindInfo() {
        GlobalScope.launch {
            val result = deviceRepository.queryBindDeviceInfo()
            result.map { data ->
                GlobalScope.launch {
                    // A null server record means the device is unbound, so only the local cache is
                    // cleared.
                    if (data == null) {
                        //解绑设备，清空store缓存即可
                        appInfoStoreRepository.clearDeviceInfo()
                        return@launch
                    }

                    //查询本地缓存中是否有绑定设备的信息（当前退出app，继续启动时判定）
                    val cacheBindDevice = appInfoStoreRepository.deviceBindInfo.firstOrNull()
                    deviceBindInfo.value = data
                    LogUtils.e("open app => ${deviceBindInfo.value}")
                    // The branches are tried in order, so on first launch the dialog is shown even
                    // when the cache is stale.
                    when {
                        resourceUseCase.getFirstOpenApp() -> {//app首次安装后打开
                            showBindDialog.value = true
                        }

                        // For example, cached deviceNo "A" and server hyfixNo "B" give a re-save
                        // and reconnect; a matching number does nothing.
                        cacheBindDevice == null || cacheBindDevice.deviceNo != data.hyfixNo -> {
                            saveDeviceBindInfoAndConnect()
                        }
                    }
                }
            }
        }
    }

    /**
     * 存储设备绑定信息并尝试连接蓝牙
     */
    override fun saveDeviceBindInfoAndConnect() {
        GlobalScope.launch {
            //拿到设备信息，存储到store中
            deviceBindInfo.value?.let {
                val bindInfo = CacheDeviceBindInfo(
                    connectWifiName = it.wifiName,
                    deviceName = it.hyfixName,
                    deviceNo = it.hyfixNo,
                    deviceCodeCiphertext = "",
                    bindDate = it.installationDate,
                )
                // scanBluetoothDevice reads this record back and stops if it is null, so the write
                // must come before the scan.
                appInfoStoreRepository.setDeviceBindInfo(bindInfo, null)
                delay(2000)
                //存储绑定关系后，尝试触发蓝牙连接
                scanBluetoothDevice()
            }
        }
    }

    override fun setShowBindDialog(isShow: Boolean) {
        showBindDialog.value = isShow
    }

    override fun unbindDevice() {
        GlobalScope.launch {
            val androidId = resourceUseCase.androidID.value
            // If no record is loaded, the unbind request is sent with an empty hyfixNo.
            val hyfixNo = deviceBindInfo.value?.hyfixNo ?: ""
            val result = deviceRepository.unbindDevice(
                DeviceUnBindRequest(phoneNo = androidId, hyfixNo = hyfixNo, hyfixNoCiphertext = "")
            )
            // In-memory state and the store are cleared only inside the result's map block.
            result.map {
                showBindDialog.value = false
                deviceBindInfo.value = null
                //清空缓存
                GlobalScope.launch { appInfoStoreRepository.clearDeviceInfo() }
            }
        }
    }
}
