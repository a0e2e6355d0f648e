package com.priteno.geopulse.model

import androidx.annotation.Keep
import com.priteno.geopulse.config.NmeaType
import kotlinx.serialization.Serializable

/**
 * 卫星视图--卫星列表
 */
@Serializable
@Keep
data class SatelliteList(
    val nmeaType: NmeaType = NmeaType.GPGSV,//nema类型，例如GPS的GPGSV，BDS的BDGSV
    val satelliteList: MutableList<Satellite> = mutableListOf(),//卫星列表
    val displayNum: Int = 0, //搜索到的卫星数量
    val timestamp: Long = System.currentTimeMillis()//记录时间
)
