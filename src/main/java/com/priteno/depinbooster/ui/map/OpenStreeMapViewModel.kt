/*
 * Backs an OpenStreetMap screen: it passes run-status changes to the resource, map-data and quest
 * components and re-exposes their flows (and those of the H3, Bluetooth, location and settings
 * components) through getters. Starting a run while Bluetooth is connected clears the phone GPS
 * track, creates the RTK and RTCM data files and stores the start time and phone location.
 * Stopping the run, or losing Bluetooth, releases the file manager and uploads both files with
 * those start values and an end time. While a run is active, phone locations are added to a GPS
 * track. Hexagon outlines for the visible map corners are computed on demand.
 */
package com.priteno.depinbooster.ui.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.hexagon.H3UseCase
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.network.repository.file.FileRepository
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.rtk.model.RunLineData
import com.priteno.depinbooster.usecase.MapDataUseCase
import com.priteno.depinbooster.usecase.QuestRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.geopulse.model.GeoPulseLocationLatLng
import com.priteno.utils.LogUtils
import com.uber.h3core.util.LatLng

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

import org.osmdroid.util.GeoPoint

class OpenStreeMapViewModel(
    private val h3UseCase: H3UseCase,
    private val resourceUseCase: ResourceUseCase,
    private val nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    private val bluetoothUseCase: BluetoothUseCase,
    private val locationPointUseCase: LocationPointUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val fileManageRepository: FileManageRepository,
    private val fileRepository: FileRepository,
    private val mapDataUseCase: MapDataUseCase,
    private val questRepository: QuestRepository
) : ViewModel() {
    private val startNavigation = resourceUseCase.startNavigation
    private val openGpsRoutes = appInfoStoreRepository.openGpsRoutes
    private val runStatus = resourceUseCase.runStatus
    private val bluetoothStates = bluetoothUseCase.bluetoothStates
    private val deviceLocationPoint = locationPointUseCase.deviceLocationPoint
    private val phoneLocation = locationPointUseCase.phoneLocation

    private val deviceRtkMotionPath = mapDataUseCase.deviceRtkMotionPath
    /**
     * Each element is the outline of one hexagon as map points; toHexagonCoord replaces the whole
     * list at once.
     */
    private val _hexagonPoints = MutableStateFlow(ArrayList<List<GeoPoint>>())
    private val hexagonPoints = _hexagonPoints.asStateFlow()

    // quest 点列表
    private val questPointList = questRepository.markQuestPointList
    // 使用手机GPS位置显示的点列表
    private val gpsPointList = ArrayList<GeoPulseLocationLatLng>()
    /**
     * Republished from the shared gpsPointList after each phone location, and reset to an empty
     * RunLineData when a run starts.
     */
    private val _gpsTrack = MutableStateFlow(RunLineData())
    private val gpsTrack = _gpsTrack.asStateFlow()
    /**
     * Set inside a coroutine once device bind info is read; if no bind info is emitted it stays
     * unset and uploadRtkDataFile sends nothing.
     */
    private var rtkDataFile: File? = null
    private var rtcmDataFile: File? = null
    /**
     * startTimestamp and endTimestamp are epoch milliseconds passed to uploadFile as the bounds of
     * the recorded run.
     */
    private val startTimestamp = MutableStateFlow(0L)
    private val endTimestamp = MutableStateFlow(0L)
    private val startPhoneLocation = MutableStateFlow(DeviceLocationInfo())

    private val hexagonPoint = h3UseCase.hexagonPoint
    private val centralPoint = h3UseCase.centralPoint
    private val zoomLevel = mapDataUseCase.mapZoom
    private val isUserInteracting: StateFlow<Boolean> = mapDataUseCase.isUserInteracting

    /**
     * Both observers begin collecting as soon as the ViewModel is created.
     */
    init {
        observeBluetoothStates()
        observeGpsPoint()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeBluetoothStates() = viewModelScope.launch {
        // On DISCONNECTED, an active run is uploaded first, then the navigation flag is forced to
        // false and NMEA state is released, so the next START toggle begins from false.
        bluetoothUseCase.bluetoothStates.collectLatest { states ->
            if (states == BluetoothStates.DISCONNECTED) {
                // 蓝牙与RTK断开连接了,如果是运行状态,结束上传文件
                if (startNavigation.value) {
                    uploadRtkDataFile()
                }
                resourceUseCase.setStartNavigation(false)
                nmeaAnalyzeRepository.stateRelease()
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeGpsPoint() = viewModelScope.launch(Dispatchers.IO) {
        // Points are kept only while navigation is on and the GPS-routes setting is true; a null
        // location adds no point but the track is still republished.
        locationPointUseCase.phoneLocation.collectLatest {
            if (!resourceUseCase.startNavigation.value) return@collectLatest
            // first() suspends until the setting emits; a newer location cancels this wait because
            // of collectLatest.
            if (getOpenGpsRoutes().first()) {
                it?.let { item ->
                    GeoPulseLocationLatLng(
                        latitude = item.latitude,
                        longitude = item.longitude
                    ).apply {
                        gpsPointList.add(this)
                    }
                }
                _gpsTrack.value = RunLineData(pointList = gpsPointList)
            }
        }
    }

    // 设置启动或关闭数据上传
    private fun setStartNavigation() {
        // The requested state is the opposite of the current flag, e.g. false becomes true, which
        // begins recording.
        val isStartNavigation = !startNavigation.value
        // 仅在蓝牙已连接时处理轨迹记录与上传
        if (bluetoothStates.value == BluetoothStates.CONNECTED) {
            if (isStartNavigation) {
                gpsPointList.clear()
                _gpsTrack.value = RunLineData()
                // File creation runs asynchronously, so the file references may be set after this
                // method returns.
                viewModelScope.launch {
                    appInfoStoreRepository.deviceBindInfo.firstOrNull()?.let { deviceBindInfo ->
                        rtkDataFile = fileManageRepository.createFile(deviceBindInfo.deviceNo)
                        rtcmDataFile = fileManageRepository.createRtcmFile(deviceBindInfo.deviceNo)
                    }
                }
                // The start time and location are captured right away, not inside the coroutine.
                startTimestamp.value = System.currentTimeMillis()
                phoneLocation.value?.let { item ->
                    startPhoneLocation.value = item
                }
            } else {
                // 点击关闭,上传
                uploadRtkDataFile()
            }
        }
        // Applied whether or not Bluetooth is connected.
        resourceUseCase.setStartNavigation(isStartNavigation)
    }

    // 上传
    private fun uploadRtkDataFile() {
        fileManageRepository.release()  // 释放文件
        // The release and the end time happen on the calling thread, before the upload coroutine
        // starts.
        endTimestamp.value = System.currentTimeMillis()
        viewModelScope.launch {
            // The upload uses the start values from the last START, and the end time from this
            // call.
            rtkDataFile?.let {
                fileRepository.uploadFile(
                    it,
                    rtcmDataFile!!,
                    startPhoneLocation.value,
                    startTimestamp.value,
                    endTimestamp.value
                )
            }
        }
    }

    /**
     * Every component gets the same status. Only START and STOP reach setStartNavigation, which
     * flips the flag rather than setting it from the status, so the two calls are expected to
     * alternate.
     */
    fun setRunStatus(status: RunStatus) {
        // 设置运行状态
        resourceUseCase.setRunStatus(status)
        mapDataUseCase.setRunStatus(status)
        questRepository.setRunStatus(status)
        // 点击启动或停止按钮,设置运动轨迹数据上传
        if (status == RunStatus.START || status == RunStatus.STOP) setStartNavigation()
    }

    /**
     * Logs the change, then passes it to mapDataUseCase inside a coroutine.
     */
    fun setUserInteracting(isInteracting: Boolean) {
        viewModelScope.launch {
            LogUtils.e("osm ----> ----->监听地图变化 $isInteracting")
            mapDataUseCase.setUserInteracting(isInteracting)
        }
    }

    fun setMapZoom(zoom: Double) {
        viewModelScope.launch {
            mapDataUseCase.setMapZoom(zoom)
        }
    }

    fun resetData() {
        viewModelScope.launch {
            h3UseCase.resetData()
        }
    }

    /**
     * When compute is false the current list is re-emitted unchanged. When true, the outlines are
     * rebuilt on the IO dispatcher from the four corner coordinates.
     */
    fun toHexagonCoord(
        compute: Boolean,
        southeast: LatLng,
        southwest: LatLng,
        northeast: LatLng,
        northwest: LatLng
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _hexagonPoints.value = if (!compute) getHexagonPoints().value
            else {
                h3UseCase.toOsmHexagon(
                    southeast = southeast,
                    southwest = southwest,
                    northeast = northeast,
                    northwest = northwest
                )
            }
        }
    }

    /**
     * The same settings flow is read by observeGpsPoint to decide whether phone points are
     * recorded.
     */
    fun getOpenGpsRoutes() = openGpsRoutes

    // 获取运行状态
    fun getRunStatus() = runStatus

    // 获取蓝牙连接状态
    fun getBluetoothStates() = bluetoothStates

    // 获取设备GPS点
    fun getDeviceLocationPoint() = deviceLocationPoint

    fun getPhoneLocation() = phoneLocation

    // 获取RTK画线数据
    fun getDeviceRtkMotionPath() = deviceRtkMotionPath

    // 获取Hexagon六边形点列表
    fun getHexagonPoints() = hexagonPoints

    fun getQuestPointList() = questPointList

    /**
     * Gives the read-only view of the phone GPS track built while navigation is running.
     */
    fun getGpsTrack() = gpsTrack

    fun getHexagonPoint() = hexagonPoint

    fun getCentralPoint() = centralPoint

    fun getZoomLevel() = zoomLevel

    fun isUserInteracting() = isUserInteracting
}
