package com.priteno.depinbooster.datastore

import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.datastore.mode.CacheGeoPulseDidDidDocInfo
import com.priteno.depinbooster.network.repository.config.AppConfigInfo
import com.priteno.geopulse.model.DeviceLocationInfo

import kotlinx.coroutines.flow.Flow

/**
 * Description: AppInfoStoreRepository
 */
interface AppInfoStoreRepository {

    /**
     * Each setter is a suspend function, and reads come back as Flow, so callers collect updates
     * instead of reading once. mapboxSwitch has no setter here. setDeviceBindInfo takes the
     * Bluetooth device along with the bind info, but deviceBindInfo returns only the bind info.
     */
    companion object Factory

    /**
     * 设置配置信息
     */
    suspend fun setAppConfig(info: AppConfigInfo)

    /**
     * 获取
     */
    val appConfig: Flow<AppConfigInfo>

    /**
     * 存储did&didDoc
     */
    suspend fun setCacheGeoPulseDidDidDocInfoInfo(info: CacheGeoPulseDidDidDocInfo)

    /**
     * 获取did&didDoc
     */
    val geoPulseDidDidDocInfo: Flow<CacheGeoPulseDidDidDocInfo>


    /**
     * 存储蓝牙连接信息
     */
    suspend fun cacheBluetoothInfo(device: BluetoothInfoDevice)

    /**
     * 获取蓝牙连接信息
     */
    val bluetoothInfo: Flow<BluetoothInfoDevice?>

    suspend fun clearDeviceInfo()

    /**
     * 存储设备提交到服务器信息
     */
    suspend fun setDeviceBindInfo(info: CacheDeviceBindInfo, device: BluetoothInfoDevice?)

    /**
     * 获取设备提交到服务器信息
     */
    val deviceBindInfo: Flow<CacheDeviceBindInfo?>

    /**
     * 获取实时GPS位置信息
     */
    val deviceLocation: Flow<DeviceLocationInfo>

    /**
     * 设置实时GPS位置信息
     */
    suspend fun setDeviceLocation(info: DeviceLocationInfo)


    /**
     * 获取配置模式
     */
    val geodnetConnectMode: Flow<GeodNetConnectMode?>

    /**
     * 设置配置模式
     */
    suspend fun setGeodnetConnectMode(mode: GeodNetConnectMode)

    /**
     * 获取Mapbox开关状态
     */
    val mapboxSwitch: Flow<Boolean>

    /**
     * 获取轨迹推开关状态
     */
    val iotexSwitch: Flow<Boolean>

    /**
     * 设置轨迹推开关状态
     */
    suspend fun setIotexSwitch(open: Boolean)

    /**
     * 获取是否打开轨迹展示
     */
    val openGpsRoutes: Flow<Boolean>

    /**
     * 设置是否打开轨迹展示
     */
    suspend fun setOpenGpsRoutes(open: Boolean)

    /**
     * 设置设备第二根天线状态
     */
    suspend fun setDeviceSecondAntennaStatus(open: Boolean)

    /**
     * 获取设备第二根天线状态
     */
    val deviceSecondAntennaStatus: Flow<Boolean>
}
