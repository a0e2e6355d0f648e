/*
 * Turns each incoming position into a hexagon cell and decides whether to upload a fix task for
 * it. syncGeoPulseLocation is the entry point. It checks navigation state, remaining tasks,
 * completed cells and an in-flight upload flag, then calls uploadFix. A successful upload records
 * the point, republishes markQuestPointList for drawing, notifies the user and calls queryFixInfo,
 * which refreshes the task lists and the completed-cell ids. setRunStatus(START) resets only the
 * upload flag and drawn points, not recorded completions or the current cell.
 */
package com.priteno.depinbooster.usecase

import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.config.RunStatus
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.hexagon.H3UseCase
import com.priteno.depinbooster.network.repository.task.TaskItemInfo
import com.priteno.depinbooster.network.repository.task.TaskRepository
import com.priteno.depinbooster.rtk.model.RunLineData
import com.priteno.geopulse.model.GeoPulseLocationLatLng
import com.priteno.utils.LogUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlin.math.atan2
import kotlin.math.sqrt

class QuestRepositoryImpl(
    private val h3UseCase: H3UseCase,
    private val taskRepository: TaskRepository,
    private val resourceUseCase: ResourceUseCase,
    private val subsidiaryUseCase: SubsidiaryUseCase,
    private val appInfoStoreRepository: AppInfoStoreRepository
) : QuestRepository {

    //已完成的位置
    private val _completeLoaction = MutableStateFlow(ArrayList<GeoPulseLocationLatLng>())
    /**
     * This alias holds the same list object as the flow's value, and the flow's value is only
     * changed by in-place adds, so reads here see every recorded point while the flow itself emits
     * nothing new.
     */
    private val completeLoaction = _completeLoaction.value
    private val _completeHexagonId = MutableStateFlow(ArrayList<String>())
    /**
     * queryFixInfo clears and refills this same list in place, so syncGeoPulseLocation sees the
     * latest completed cells through this alias.
     */
    private val completeHexagonId = _completeHexagonId.value
    private val _currentHexagonId = MutableStateFlow("")
    private val currentHexagonId = _currentHexagonId.asStateFlow()
    private val uploadData = MutableStateFlow(false)
    private var circlePointList = ArrayList<GeoPulseLocationLatLng>()
    override val markQuestPointList = MutableStateFlow(RunLineData())

    override val fixTaskList = MutableStateFlow<List<TaskItemInfo>>(ArrayList())//任务列表，未完成，完成
    override val fixTaskCompleteList = MutableStateFlow<List<TaskItemInfo>>(ArrayList())//完成列表
    private val circleAnnotation = MutableStateFlow(GeoPulseLocationLatLng())

    /**
     * Haversine great-circle distance in metres; for example, two points 0.001 degrees of latitude
     * apart give about 111 m.
     */
    private fun calculateDistance(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double
    ): Double {
        val earthRadius = 6371.0
        val lat1Rad = Math.toRadians(lat1)
        val lng1Rad = Math.toRadians(lng1)
        val lat2Rad = Math.toRadians(lat2)
        val lng2Rad = Math.toRadians(lng2)

        val a = Math.pow(Math.sin((lat2Rad - lat1Rad) / 2), 2.0) +
                Math.cos(lat1Rad) * Math.cos(lat2Rad) *
                Math.pow(Math.sin((lng2Rad - lng1Rad) / 2), 2.0)
        val c = atan2(sqrt(a), sqrt(1 - a)) * 2
        // kilometres to metres
        return c * earthRadius * 1000
    }


    /**
     * Recorded completions and the current cell survive this reset, so distance checks after a
     * restart still measure from earlier points.
     */
    private fun clearData() {
        uploadData.value = false
        circlePointList = ArrayList()
        markQuestPointList.value = RunLineData()
    }

    private fun notificationMessage() {
        subsidiaryUseCase.playNotificationSound()
        resourceUseCase.setSnackBarContent(
            SnackBarContentBean(
                "Quest task completed. Rewards sent.",
                showType = SnackBarType.ORTHER
            )
        )
    }

    private suspend fun uploadFix(hexagonId: String, latitude: Double, longitude: Double) {
        // This flag makes later syncs return early until the upload has returned.
        uploadData.value = true
        // On success the point goes into both the distance history and the drawn path, and a new
        // RunLineData replaces the old one so that collectors receive the change.
        taskRepository.uploadFixTask(hexagonId, 1, uploadSuccess = {
            val newItem = GeoPulseLocationLatLng(
                latitude, longitude, timestamp = System.currentTimeMillis()
            )
            uploadData.value = false
            _completeLoaction.value.add(newItem)
            circlePointList.add(newItem)
            markQuestPointList.value =
                RunLineData(circlePointList, timestamp = System.currentTimeMillis())
            notificationMessage()
            queryFixInfo()
        })
        // A failed upload clears the flag too, so a later sync tries again.
        uploadData.value = false
    }

    /**
     * Runs on GlobalScope and returns before the lists change. A task counts as complete only when
     * taskNum equals maxTaskNum, so of items at 3/3 and 1/3 only the first is listed as complete.
     * Null data leaves all lists as they were.
     */
    override fun queryFixInfo() {
        GlobalScope.launch {
            taskRepository.queryFixInfo().map { data ->
                data?.let {
                    val filteredList = data.filter { item ->
                        item.taskNum == item.maxTaskNum
                    }.toList()
                    _completeHexagonId.value.clear()
                    for (completeInfo in filteredList) {
                        _completeHexagonId.value.add(completeInfo.hexagonId)
                    }
                    fixTaskCompleteList.value = filteredList
                    fixTaskList.value = data
                }
            }
        }
    }

    /**
     * Only START acts; every other status is ignored.
     */
    override fun setRunStatus(runStatus: RunStatus) {
        when (runStatus) {
            RunStatus.START -> {
                clearData()
            }

            else -> {}
        }
    }

    override suspend fun skipMap(hexagonId: String) {
        h3UseCase.cellAddressToLatLng(hexagonId)

    }

    /**
     * When the config or its fixDistance is missing, the threshold falls back to 500 metres.
     */
    override suspend fun syncGeoPulseLocation(latitude: Double, longitude: Double) {
        val appinfo = appInfoStoreRepository.appConfig.firstOrNull()
        val taskDistance = appinfo?.fixDistance ?: 500
        val hexagonId = h3UseCase.latLngToCellAddress(
            latitude,
            longitude,
            ""
        )
        if (!resourceUseCase.startNavigation.value) {
            return
        }

        // Both lists start empty, so 0 >= 0 blocks every upload until queryFixInfo has filled
        // fixTaskList.
        if (fixTaskCompleteList.value.size >= fixTaskList.value.size) {
            return
        }


        // A cell whose task is already complete never uploads again, and the flag is cleared on
        // the way out.
        if (completeHexagonId.contains(hexagonId)) {
            uploadData.value = false
            return
        }


        LogUtils.i("任务距离间距-----> uloadData   ---- ${uploadData.value}")
        // While an upload is in flight, further positions are dropped rather than queued.
        if (uploadData.value) {
            return
        }

        // The first cell seen since construction uploads at once, with no distance check.
        if (currentHexagonId.value.isEmpty()) {
            LogUtils.i("任务距离间距-----> currentHexagonId  为空")
            _currentHexagonId.value = hexagonId
            uploadFix(hexagonId, latitude, longitude)
        } else {
            LogUtils.i("任务距离间距-----> currentHexagonId  不为空")
            if (currentHexagonId.value == hexagonId) {
                LogUtils.i("任务距离间距-----> currentHexagonId  相同")
                // True when the new position is within taskDistance of the last recorded point.
                // With the default 500, a point 300 m away blocks the upload and one 600 m away
                // allows it. With no points recorded it is false.
                val reachDistance = if (completeLoaction.size > 0) {
                    val recordPoint = completeLoaction.last()
                    val coordinatesDifference = calculateDistance(
                        recordPoint.latitude,
                        recordPoint.longitude,
                        latitude,
                        longitude
                    )
                    LogUtils.i("任务距离间距-----> coordinatesDifference ${coordinatesDifference}")
                    coordinatesDifference < taskDistance
                } else false
                LogUtils.i(
                    "任务距离间距----->  currentHexagonId  完成数据数量 ${completeLoaction.size} reachDistance:$reachDistance"
                )
                // completeLoaction only grows, so after 10 recorded points in total, across all
                // cells, repeat uploads in the same cell stop.
                if (reachDistance || completeLoaction.size >= 10) {
                    return
                }
                LogUtils.i("任务距离间距-----> 上传数据")
                uploadFix(hexagonId, latitude, longitude)
            } else {
                // Moving into a different cell uploads right away and skips both the distance
                // check and the 10-point limit.
                LogUtils.i("任务距离间距-----> currentHexagonId  不相同")
                _currentHexagonId.value = hexagonId
                uploadFix(hexagonId, latitude, longitude)
            }
        }
    }
}
