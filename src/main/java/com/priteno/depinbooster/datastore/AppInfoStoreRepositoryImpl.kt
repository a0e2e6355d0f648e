/*
 * Keeps app and bound-device settings in the depinBossterStore preferences DataStore and exposes
 * each one as a Flow. Each flow reads through safeData() and maps a single key. Booleans default
 * to false, objects are JSON strings decoded with the shared json instance, and the connect mode
 * is stored as an enum name. Writers are suspend functions that each run one edit transaction.
 * Collectors of the matching flow see the new value once that edit completes.
 */
package com.priteno.depinbooster.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo
import com.priteno.depinbooster.datastore.mode.CacheDeviceLocationInfo
import com.priteno.depinbooster.datastore.mode.CacheGeoPulseDidDidDocInfo
import com.priteno.depinbooster.datastore.mode.CacheSatelliteInfo
import com.priteno.depinbooster.network.repository.config.AppConfigInfo
import com.priteno.geopulse.model.DeviceLocationInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class AppInfoStoreRepositoryImpl(
    private val context: Context
) : AppInfoStoreRepository {
    override val openGpsRoutes: Flow<Boolean> = context.depinBossterStore.safeData().map {
        it[OPEN_GPS_ROUTES] ?: false
    }
    override val mapboxSwitch: Flow<Boolean> = context.depinBossterStore.safeData().map {
        it[MAPBOX_SWITCH] ?: false
    }
    /**
     * The flow lambdas read this only when a flow is collected, so declaring it after the first
     * two flows is harmless. With ignoreUnknownKeys, stored JSON that has fields the model class
     * lacks still decodes.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
    }

    /** 定位到蓝牙信息 **/
    override val bluetoothInfo: Flow<BluetoothInfoDevice?> = context.depinBossterStore.safeData().map {
        // Gives null while no Bluetooth info is stored, for example after clearDeviceInfo.
        it[BLUETOOTH_INFO]?.let { value -> json.decodeFromString<BluetoothInfoDevice>(value) }
    }

    /** 绑定的设备信息 */
    override val deviceBindInfo: Flow<CacheDeviceBindInfo?> = context.depinBossterStore.safeData().map {
        it[DEVICE_BIND_INFO]?.let { value -> json.decodeFromString<CacheDeviceBindInfo>(value) }
    }

    /** 设备的位置信息 */
    override val deviceLocation: Flow<DeviceLocationInfo> = context.depinBossterStore.safeData().map {
        // 如果没有存储，返回默认初始值
        it[DEVICE_LOCATION]?.let { value -> json.decodeFromString<DeviceLocationInfo>(value) } ?: DeviceLocationInfo()
    }

    /**
     * This is not an interface override. When the key is absent it falls back to an empty
     * CacheSatelliteInfo(), so collectors never get null.
     */
    val satelliteListInfo: Flow<CacheSatelliteInfo> = context.depinBossterStore.safeData().map {
        it[SATELLITE_LIST_INFO]?.let { value -> json.decodeFromString<CacheSatelliteInfo>(value) } ?: CacheSatelliteInfo()
    }

    /**
     * Nothing in this class writes DEVICE_LOCATION_INFO, and clearDeviceInfo does not remove it.
     */
    val deviceLocationInfo: Flow<CacheDeviceLocationInfo> = context.depinBossterStore.safeData().map {
        it[DEVICE_LOCATION_INFO]?.let { value -> json.decodeFromString<CacheDeviceLocationInfo>(value) } ?: CacheDeviceLocationInfo()
    }

    /** 设备的DIDDoc信息 **/
    override val geoPulseDidDidDocInfo: Flow<CacheGeoPulseDidDidDocInfo> = context.depinBossterStore.safeData().map {
        it[DEVICE_DID_DIDDOC_INFO]?.let { value -> json.decodeFromString<CacheGeoPulseDidDidDocInfo>(value) } ?: CacheGeoPulseDidDidDocInfo()
    }

    /** App 全局配置 **/
    override val appConfig: Flow<AppConfigInfo> = context.depinBossterStore.safeData().map {
        it[APP_CONFIG]?.let { value -> json.decodeFromString<AppConfigInfo>(value) } ?: AppConfigInfo()
    }

    /** IOTEX 开关 **/
    override val iotexSwitch: Flow<Boolean> = context.depinBossterStore.safeData().map {
        it[IOTEX_SWITCH] ?: false
    }

    /** GeoDnet 链接模式 **/
    override val geodnetConnectMode: Flow<GeodNetConnectMode?> = context.depinBossterStore.safeData().map {
        // setGeodnetConnectMode stores the constant's name. If a GeodNetConnectMode constant is
        // renamed, valueOf throws on values saved under the old name.
        it[GEODNET_CONNECT_MODE]?.let { name -> GeodNetConnectMode.valueOf(name) }
    }

    /** 设备是否为双主天线 **/
    override val deviceSecondAntennaStatus: Flow<Boolean> = context.depinBossterStore.safeData().map {
        it[DEVICE_SECOND_ANTENNA_STATUS] ?: false
    }
    /**
     * Removes the bind, location, Bluetooth and DID-doc keys in one transaction. Afterwards
     * deviceBindInfo and bluetoothInfo emit null, and deviceLocation and geoPulseDidDidDocInfo
     * emit their default objects. The switches, app config and antenna status are kept.
     */
    override suspend fun clearDeviceInfo() {
        context.depinBossterStore.edit{
            it.remove(DEVICE_BIND_INFO)
            it.remove(DEVICE_LOCATION)

            // 解绑时同时清除蓝牙信息
            it.remove(BLUETOOTH_INFO)
            it.remove(DEVICE_DID_DIDDOC_INFO)
        }
    }
    override suspend fun setAppConfig(info: AppConfigInfo) {
        context.depinBossterStore.edit {
            // Uses the same json instance that appConfig uses to decode, so the round trip stays
            // symmetric.
            it[APP_CONFIG] = json.encodeToString(info)
        }
    }

    override suspend fun setCacheGeoPulseDidDidDocInfoInfo(info: CacheGeoPulseDidDidDocInfo) {
        context.depinBossterStore.edit {
            it[DEVICE_DID_DIDDOC_INFO] = json.encodeToString(info)
        }
    }

    /**
     * 缓存绑定的设备信息， 如果绑定设备的时候可以获取到蓝牙信息一块写入缓存
     * @param info 绑定设备DID信息
     * @param device 蓝牙设备, 如果绑定设备时候可以拿到则调用此方法同时写入蓝牙信息缓存
     */
    override suspend fun setDeviceBindInfo(
        info: CacheDeviceBindInfo,
        device: BluetoothInfoDevice?
    ) {
        // Both keys are written in one edit, so collectors never see the bind info without the
        // Bluetooth info that came with it. A null device leaves any Bluetooth info stored earlier
        // in place.
        context.depinBossterStore.edit {
            it[DEVICE_BIND_INFO] = json.encodeToString(info)
            if (device != null) {
                it[BLUETOOTH_INFO] = json.encodeToString(device)
            }
        }
    }

    override suspend fun setDeviceLocation(info: DeviceLocationInfo) {
        context.depinBossterStore.edit {
            // Read back by deviceLocation, which falls back to DeviceLocationInfo() after
            // clearDeviceInfo removes this key.
            it[DEVICE_LOCATION] = json.encodeToString(info)
        }
    }

    override suspend fun setDeviceSecondAntennaStatus(open: Boolean) {
        context.depinBossterStore.edit {
            it[DEVICE_SECOND_ANTENNA_STATUS] = open
        }
    }

    override suspend fun setGeodnetConnectMode(mode: GeodNetConnectMode) {
        context.depinBossterStore.edit {
            it[GEODNET_CONNECT_MODE] = mode.name
        }
    }

    override suspend fun setIotexSwitch(open: Boolean) {
        context.depinBossterStore.edit {
            it[IOTEX_SWITCH] = open
        }
    }

    override suspend fun setOpenGpsRoutes(open: Boolean) {
        context.depinBossterStore.edit {
            it[OPEN_GPS_ROUTES] = open
        }
    }

    override suspend fun cacheBluetoothInfo(device: BluetoothInfoDevice) {
        context.depinBossterStore.edit {
            // Replaces only the Bluetooth entry and leaves the bind info untouched.
            it[BLUETOOTH_INFO] = json.encodeToString(device)
        }
    }
}
