/*
 * Builds map paths from phone locations and RTK track points. Two coroutines started in init
 * collect from both sources on the IO dispatcher. Phone points go into one growing line, but only
 * while navigation is on and the GPS routes setting is enabled. Device points are recorded only
 * after setRunStatus moves the status to START or RESUME, and they are split into segments. The
 * device lists are shared with setRunStatus under this object's lock.
 */
package com.priteno.depinbooster.usecase

import android.annotation.SuppressLint

import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.rtk.model.RunLineData
import com.priteno.depinbooster.rtk.model.RunLineList
import com.priteno.geopulse.config.LocationType
import com.priteno.geopulse.model.GeoPulseLocationLatLng
import com.priteno.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class MapDataUseCaseImpl(
    private val nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val locationPointUseCase: LocationPointUseCase,
    private val resourceUseCase: ResourceUseCase,
) : MapDataUseCase{

    /**
     * Starts at STOP, so device points are dropped until setRunStatus is called with START or
     * RESUME.
     */
    private val _runStatus: MutableStateFlow<RunStatus> = MutableStateFlow(RunStatus.STOP)
    private val runStatus = _runStatus.asStateFlow()

    private var gpsPointList = arrayListOf<GeoPulseLocationLatLng>()
    /**
     * Each entry is one segment of the device line; the last entry is always the live segment
     * built from devicePointList.
     */
    private var allDevicePointList = arrayListOf<RunLineData>()
    private var devicePointList = arrayListOf<GeoPulseLocationLatLng>()

    override val mapZoom = MutableStateFlow(9.5)
    private val gpsMotionPath = MutableStateFlow(RunLineData())
    override val deviceRtkMotionPath = MutableStateFlow(RunLineList())
    override val isUserInteracting = MutableStateFlow(false)

    /**
     * Last point of the segment that just ended; it is copied into the next segment so the two
     * lines join on the map.
     */
    var previousPoint = GeoPulseLocationLatLng()

    init {
        observeGpsPoint()
        observeRunTrackPoint()
    }

    /**
     * Only setRunStatus(START) calls this, and it does so while holding the lock; previousPoint
     * and locationType are not reset.
     */
    private fun clearData() {
        gpsPointList = arrayListOf()
        gpsMotionPath.value = RunLineData()
        devicePointList = arrayListOf()
        allDevicePointList = arrayListOf()
        deviceRtkMotionPath.value = RunLineList()
    }

    private fun observeGpsPoint() {
        // 地图数据
        GlobalScope.launch(Dispatchers.IO) {
            locationPointUseCase.phoneLocation.collectLatest {
                LogUtils.e("更新位置信息-----> GPS位置 $it")
                // The setting is read again for every location, so turning it on or off takes
                // effect at the next point.
                val openGpsRoutes = appInfoStoreRepository.openGpsRoutes.first()
                if (resourceUseCase.startNavigation.value && openGpsRoutes) {
                    if (it != null) {
                        val gcj02 = GeoPulseLocationLatLng(it.latitude, it.longitude)
                        gpsPointList.add(gcj02)
                    }
                    // Republished even when the location is null, with the points gathered so far.
                    gpsMotionPath.value = RunLineData(gpsPointList)
                }

            }
        }
    }

    private fun observeRunTrackPoint() {
        // 地图数据
        GlobalScope.launch(Dispatchers.IO) {
            nmeaAnalyzeRepository.runTrackPoint.collectLatest {
                LogUtils.e("更新位置信息-----> $it")
                // The lists are changed under this object's lock, which setRunStatus takes too.
                synchronized(this@MapDataUseCaseImpl) {
                    if (runStatus.value == RunStatus.START || runStatus.value == RunStatus.RESUME) {
                        // A point with zero latitude or longitude is not added, but the path is
                        // still published below.
                        if (it.longitude != 0.0 && it.latitude != 0.0) {
                            // A new segment starts when none exists or the fix type changes.
                            // Example: A and B are fixed, then C is float; at C, B becomes
                            // previousPoint and the segments are [A,B] and [B,C].
                            if (allDevicePointList.size == 0 || locationType != it.rtkType) {
                                if (devicePointList.size > 0 && devicePointList[0].latitude != 0.0) {
                                    previousPoint = devicePointList[devicePointList.size - 1]
                                }
                                devicePointList = arrayListOf()
                                if (previousPoint.latitude != 0.0 && previousPoint.longitude != 0.0) {
                                    devicePointList.add(previousPoint)
                                }

                                allDevicePointList.add(RunLineData(devicePointList))
                            }

                            locationType = it.rtkType
                            devicePointList.add(it)
                            val runLineData = RunLineData(devicePointList, locationType)
                            // Replaces the live segment so that it carries the type of its newest
                            // point.
                            allDevicePointList[allDevicePointList.size - 1] = runLineData
                        }
                        deviceRtkMotionPath.value =
                            RunLineList(allDevicePointList, System.currentTimeMillis())
                    }
                }
            }
        }

    }

    /**
     * Fix type of the last recorded point, compared with each incoming point to decide when to
     * split.
     */
    var locationType = LocationType.RTK_DEFAULT

    fun getGpsMotionPath(): MutableStateFlow<RunLineData> {
        return gpsMotionPath
    }

    override fun setMapZoom(zoom: Double) {
        LogUtils.e("---------map zoom $zoom")
        mapZoom.value = zoom
    }

    /**
     * Takes the same lock as the track collector, so a status change never interleaves with a
     * point being added.
     */
    @Synchronized
    override fun setRunStatus(runStatus: RunStatus) {
        _runStatus.value = runStatus
        when (runStatus) {
            RunStatus.START -> {
                clearData()
            }
            // The new segment starts empty and previousPoint is not added, which leaves a gap
            // between the line before the pause and the line after it.
            RunStatus.RESUME -> {
                // 截断之前的位置，从新位置开始一段新的线段
                devicePointList = arrayListOf()
                allDevicePointList.add(RunLineData(devicePointList))
            }
            else -> {}
        }
    }

    override fun setUserInteracting(isInteracting: Boolean) {

        isUserInteracting.value = isInteracting
    }

}
