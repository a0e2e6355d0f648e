package com.priteno.depinbooster.datastore;

import com.priteno.depinbooster.bluetooth.bean.BluetoothInfoDevice;
import com.priteno.depinbooster.config.GeodNetConnectMode;
import com.priteno.depinbooster.datastore.mode.CacheDeviceBindInfo;
import com.priteno.depinbooster.datastore.mode.CacheGeoPulseDidDidDocInfo;
import com.priteno.depinbooster.network.repository.config.AppConfigInfo;
import com.priteno.geopulse.model.DeviceLocationInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Description: AppInfoStoreRepository
 */
public interface AppInfoStoreRepository {

    /**
     * Each setter is a suspend function, and reads come back as Flow, so callers collect updates
     * instead of reading once. getMapboxSwitch has no setter here. setDeviceBindInfo takes the
     * Bluetooth device along with the bind info, but getDeviceBindInfo returns only the bind info.
     */
    Factory FACTORY = Factory.$$INSTANCE;

    /**
     * 设置配置信息
     */
    Object setAppConfig(AppConfigInfo configInfo, Continuation<? super Unit> $completion);

    /**
     * 获取
     */
    Flow<AppConfigInfo> getAppConfig();

    /**
     * 存储did&didDoc
     */
    Object setCacheGeoPulseDidDidDocInfoInfo(CacheGeoPulseDidDidDocInfo configInfo, Continuation<? super Unit> $completion);

    /**
     * 获取did&didDoc
     */
    Flow<CacheGeoPulseDidDidDocInfo> getGeoPulseDidDidDocInfo();


    /**
     * 存储蓝牙连接信息
     */
    Object cacheBluetoothInfo(BluetoothInfoDevice configInfo, Continuation<? super Unit> $completion);

    /**
     * 获取蓝牙连接信息
     */
    Flow<BluetoothInfoDevice> getBluetoothInfo();

    /**
     * This is a suspend function. The returned Object is Unit or the coroutine suspension marker,
     * so Java callers should not treat it as data.
     */
    Object clearDeviceInfo(Continuation<? super Unit> $completion);

    /**
     * 存储设备提交到服务器信息
     */
    Object setDeviceBindInfo(CacheDeviceBindInfo bindInfo, BluetoothInfoDevice bluetoothInfoDevice, Continuation<? super Unit> $completion);

    /**
     * 获取设备提交到服务器信息
     */
    Flow<CacheDeviceBindInfo> getDeviceBindInfo();

    /**
     * 获取实时GPS位置信息
     */
    Flow<DeviceLocationInfo> getDeviceLocation();

    /**
     * 设置实时GPS位置信息
     */
    Object setDeviceLocation(DeviceLocationInfo location, Continuation<? super Unit> $completion);


    /**
     * 获取配置模式
     */
    Flow<GeodNetConnectMode> getGeodnetConnectMode();

    /**
     * 设置配置模式
     */
    Object setGeodnetConnectMode(GeodNetConnectMode geodnetConnectMode, Continuation<? super Unit> $completion);

    /**
     * 获取Mapbox开关状态
     */
    Flow<Boolean> getMapboxSwitch();

    /**
     * 获取轨迹推开关状态
     */
    Flow<Boolean> getIotexSwitch();

    /**
     * 设置轨迹推开关状态
     */
    Object setIotexSwitch(boolean enabled, Continuation<? super Unit> $completion);

    /**
     * 获取是否打开轨迹展示
     */
    Flow<Boolean> getOpenGpsRoutes();

    /**
     * 设置是否打开轨迹展示
     */
    Object setOpenGpsRoutes(boolean enabled, Continuation<? super Unit> $completion);

    /**
     * 设置设备第二根天线状态
     */
    Object setDeviceSecondAntennaStatus(boolean isAlive, Continuation<? super Unit> $completion);

    /**
     * 获取设备第二根天线状态
     */
    Flow<Boolean> getDeviceSecondAntennaStatus();

    /**
     * Holds the single instance behind FACTORY; the private constructor prevents any other.
     */
    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
