/*
 * Collects flows from repositories and use cases into one object for the main screen and keeps the
 * Bluetooth link in step with the adapter's on/off state. On creation, init starts several
 * coroutines in viewModelScope: a base config request, collectors for snackbar content, Bluetooth
 * state and navigation, RTCM observation, a fix info query and a default nickname. The UI hands in
 * its SnackbarHostState and Window through setters, and until then the collectors that need them
 * do nothing. The caller registers and unregisters the adapter receiver with a Context, and when
 * the adapter turns on the receiver rescans or reconnects using the cached bind and device info.
 */
package com.priteno.depinbooster

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Window
import android.view.WindowManager

import androidx.compose.material3.SnackbarHostState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.location.mock.MockLocationProviderUseCase
import com.priteno.depinbooster.network.repository.config.BaseConfigRepository
import com.priteno.depinbooster.network.repository.download.DownloadRepository
import com.priteno.depinbooster.rtcm.RtcmUseCase
import com.priteno.depinbooster.rtk.DeviceOtaUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.tools.AppUtils
import com.priteno.depinbooster.usecase.DeviceUseCase
import com.priteno.depinbooster.usecase.QuestRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.depinbooster.web3.IoTexRepository
import com.priteno.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Constructor parameters without val are used only while the object is built, to read their flows
 * or start their work, and are not kept as fields.
 */
class MainViewModel(
    nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    private val bluetoothUseCase: BluetoothUseCase,
    private val resourceUseCase: ResourceUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val sharePreferenceUseCase: SharePreferenceUseCase,
    private val mockLocationProviderUseCase: MockLocationProviderUseCase,
    private val deviceOtaUseCase: DeviceOtaUseCase,
    private val deviceUseCase: DeviceUseCase,
    private val baseConfigRepository: BaseConfigRepository,
    internal val ioTexRepository: IoTexRepository,
    private val downloadRepository: DownloadRepository,
    rtcmUseCase: RtcmUseCase,
    questRepository: QuestRepository,
    locationPointUseCase: LocationPointUseCase
) : ViewModel() {

    /** 原始数据 */
    val originalData = nmeaAnalyzeRepository.originalData

    /** 命令数据 */
    val commandData = nmeaAnalyzeRepository.commandData

    /** wifi 配置弹窗展示状态 */
    private val showWifiDialog = deviceOtaUseCase.showWifiDialog

    /** nmea 日志开关 */
    val nmeaLogSwitch = resourceUseCase.nmeaLogSwitch

    /** command 日志开关 */
    val commandLogSwitch = resourceUseCase.commandLogSwitch

    /** 断开链接开关 */
    val disconnectSwitch = resourceUseCase.disconnectSwitch

    /** 总体是设备是否达到要求的弹窗状态 */
    val showOverallTips = resourceUseCase.showOverallTips

    /**
     * Set to true by observeBluetoothStates whenever the state is DISCONNECTED;
     * setBluetootnConnectDialog clears it, but the next DISCONNECTED emission sets it again.
     */
    private val _bluetoothDisconnected = MutableStateFlow(false)
    val bluetoothDisconnected = _bluetoothDisconnected.asStateFlow()

    /**
     * Exposed read-only through ntripTipsShow; setNtripTipsDialog sets it back to false.
     */
    private val _ntripTipsShow = MutableStateFlow(false)
    val ntripTipsShow = _ntripTipsShow.asStateFlow()

    /** 蓝牙是否开启 */
    val bluetoothEnabled = bluetoothUseCase.bluetoothEnabled

    /**
     * Reacts only to ACTION_STATE_CHANGED, and TURNING_ON, TURNING_OFF and other states match no
     * branch, so nothing happens for them.
     */
    private val bluetoothBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.e("BluetoothStateReceiver: ${intent.action}")
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // If the extra is missing, ERROR is returned, which matches neither STATE_OFF
                    // nor STATE_ON.
                    val bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    when (bluetoothState) {
                        BluetoothAdapter.STATE_OFF -> {
                            bluetoothUseCase.setBluetoothEnabled(false)
                            // 蓝牙已经关闭，执行断开操作
                            disConnectBluetooth()
                        }

                        BluetoothAdapter.STATE_ON -> {
                            bluetoothUseCase.setBluetoothEnabled(true)
                            // A rescan starts only when the link is DISCONNECTED or SCANNING, so a
                            // connecting or connected link is not restarted when the adapter turns
                            // on.
                            if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.DISCONNECTED || bluetoothUseCase.bluetoothStates.value == BluetoothStates.SCANNING)
                            // 蓝牙已经打开，执行打开操作
                                scanBluetoothDevice()
                        }
                    }
                }
            }
        }
    }

    /** box 绑定弹窗状态 */
    val showBindDislog = deviceUseCase.showBindDialog

    /** Apk 文件 */
    private val apkFile = downloadRepository.apkFile

    /** 新版本提示 */
    private val newVersionHint = downloadRepository.newVersionHint

    /** 下载APK结果 */
    private val downloadResult = downloadRepository.downloadResult

    /** 下载APK进度 */
    private val downloadApkProgress = downloadRepository.downloadApkProgress

    /** 设备定位信息*/
    val deviceLocationPoint = locationPointUseCase.deviceLocationPoint

    /**
     * Each call below launches its own coroutine or delegates, so they run concurrently and are
     * cancelled with viewModelScope when the ViewModel is cleared.
     */
    init {
        //获取基本信息配置
        networkBaseConfigInfo()
        //监听snackBar显示内容
        observeSnackBarContent()
        // 初始化就观察蓝牙连接状态
        observeBluetoothStates()
        // 观察是否开始导航变化
        observeStartNavigation()
        // 初始化观察RTCM
        rtcmUseCase.initObserve()
        //查询ficx 设备信息
        questRepository.queryFixInfo()
        //设置Nickname
        setNickname()
    }

    private fun networkBaseConfigInfo() {
        viewModelScope.launch {
            baseConfigRepository.baseConfig()
        }
    }

    private fun observeBluetoothStates() {
        viewModelScope.launch {
            // collectLatest cancels the previous block on each new state.
            bluetoothUseCase.bluetoothStates.collectLatest { states ->
                _bluetoothDisconnected.value = states == BluetoothStates.DISCONNECTED
                if (states == BluetoothStates.CONNECTED) {
                    // The delayed DID query runs in its own child of viewModelScope, not inside
                    // the collector, so it still fires two seconds after CONNECTED even if the
                    // state changes in the meantime.
                    viewModelScope.launch {
                        delay(2000) // 延迟两秒
                        ioTexRepository.getIotexDidInfo()
                    }
                }
            }
        }
    }

    internal var snackbarHostState: SnackbarHostState? = null
    private fun observeSnackBarContent() {
        viewModelScope.launch {
            // showSnackbar suspends until the snackbar is dismissed, so a newer emission cancels
            // that wait through collectLatest and shows the newer message.
            resourceUseCase.snackBarContent.collectLatest { bean ->
                if (bean.showContent.isNotEmpty()) {
                    // The action label is geonNum, or the showType enum name when geonNum is
                    // empty; content emitted while snackbarHostState is still null is not shown by
                    // this collector.
                    snackbarHostState?.showSnackbar(bean.showContent, bean.geonNum.ifEmpty {
                        bean.showType.name
                    })
                }
            }
        }
    }

    internal var window: Window? = null
    private fun observeStartNavigation() {
        viewModelScope.launch {
            resourceUseCase.startNavigation.collectLatest { isNavigating ->
                window?.let {
                    if (isNavigating) {
                        // Keeps the screen on for as long as navigation is active, and the else
                        // branch clears it when navigation stops.
                        it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } else {
                        it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
            }
        }
    }

    fun setSnackbarHostState(snackbarHostState: SnackbarHostState) {
        this.snackbarHostState = snackbarHostState
    }

    fun setWindow(window: Window) {
        this.window = window
    }

    fun setNtripTipsDialog() {
        _ntripTipsShow.value = false
    }

    /**
     * Any result of queryBluetoothIsOpen is ignored here.
     */
    fun queryBluetoothIsOpen() {
        viewModelScope.launch {
            bluetoothUseCase.queryBluetoothIsOpen()
        }
    }

    fun disConnectBluetooth() {
        viewModelScope.launch {
            bluetoothUseCase.disconnectBluetooth()
        }
    }

    fun networkDeviceBindInfo() {
        deviceUseCase.networkDeviceBindInfo()
    }

    fun cancelBinding() {
        deviceUseCase.setShowBindDialog(false)
    }

    fun continueBinding() {
        deviceUseCase.unbindDevice()
    }

    fun removeTestProvider() {
        mockLocationProviderUseCase.removeTestProvider()
    }

    fun setBluetootnConnectDialog() {
        _bluetoothDisconnected.value = false
    }

    fun scanBluetoothDevice() {
        // Runs on the IO dispatcher because it reads stored bind and device info.
        viewModelScope.launch(Dispatchers.IO) {
            // Stops early if the adapter is off or no bound device is cached; firstOrNull takes
            // only the first value each stored flow emits.
            val isBluetoothOpen = bluetoothUseCase.queryBluetoothIsOpen()
            if (!isBluetoothOpen) return@launch
            /** 获取缓存设备绑定信息 */
            val cacheDeviceBindInfo = appInfoStoreRepository.deviceBindInfo.firstOrNull()
                ?: return@launch/*如果没有绑定设备直接返回*/
            /** 获取缓存的设备蓝牙信息 */
            val cacheBluetoothDevice = appInfoStoreRepository.bluetoothInfo.firstOrNull()
            // With no cached Bluetooth device a fresh scan starts; otherwise it reconnects
            // straight to the cached device.
            if (cacheBluetoothDevice == null) {/*第一次进入或者没有连接过蓝牙，扫描蓝牙信息*/
                bluetoothUseCase.scanBluetoothDevice(true)
            } else {
                bluetoothUseCase.autoConnectBluetooth(cacheBluetoothDevice)
            }
        }
    }

    /**
     * 注册蓝牙广播
     */
    fun registerBlurtoothReceiver(mContext: Context) {
        // Only adapter state changes are filtered, so the receiver sees no connection or discovery
        // broadcasts.
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        mContext.registerReceiver(bluetoothBroadcastReceiver, intentFilter)
    }

    fun unregisterBlurtoothReceiver(mContext: Context) {
        // Android throws IllegalArgumentException if this receiver was not registered on the same
        // Context, so calls must pair with registerBlurtoothReceiver.
        mContext.unregisterReceiver(bluetoothBroadcastReceiver)
    }

    /**
     * Closes the bind dialog, saves the bind info and connects, then marks the guide page as
     * skipped without fetching bind info again.
     */
    fun viewDevice() {
        viewModelScope.launch {
            deviceUseCase.setShowBindDialog(false)
            deviceUseCase.saveDeviceBindInfoAndConnect()
            skipGuidePage(false)
        }
    }

    /**
     * 设置昵称
     */
    private fun setNickname() {
        viewModelScope.launch {
            val nickname = sharePreferenceUseCase.getNickname()
            // A name is generated only when none is stored, so the same nickname stays across
            // launches.
            if (nickname.isNullOrEmpty()) {
                sharePreferenceUseCase.setNickname("GEO-PULSE-${AppUtils.generateRandomStringWithUUID()}")
            }
        }
    }

    /**
     * 表示已经跳过了引导页，已经是打开过APP了
     */
    fun skipGuidePage(binding: Boolean = false) {
        // Stops any scan and records that the app has been opened; with binding = true it also
        // requests bind info from the network, which here is called from the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            bluetoothUseCase.stopScanBluetooth()
            sharePreferenceUseCase.setOpenApp()
            if (binding) {
                networkDeviceBindInfo()
            }
        }
    }
}
