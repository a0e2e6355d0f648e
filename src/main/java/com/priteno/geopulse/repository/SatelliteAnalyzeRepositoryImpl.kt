/*
 * Collects satellite-in-view sentences into per-constellation lists and publishes one combined
 * snapshot for each reception cycle. nmeaGsvData maps the header to an NmeaType. analyzeSatellites
 * then splits the sentence into fields, and analyzeGSVaData and analyzeSatelliteInfo build a
 * GSVModel with its Satellite entries, which are appended to their constellation's list. The lists
 * persist across calls, so all sentences of a cycle must arrive in order, with isDataEnd true only
 * on the last one.
 */
package com.priteno.geopulse.repository

import com.priteno.geopulse.config.NmeaType
import com.priteno.geopulse.model.AllSatelliteInfo
import com.priteno.geopulse.model.GSVModel
import com.priteno.geopulse.model.Satellite
import com.priteno.geopulse.model.SatelliteList
import com.priteno.utils.StringUtils
import kotlinx.coroutines.flow.MutableStateFlow

class SatelliteAnalyzeRepositoryImpl : SatelliteAnalyzeRepository {

    /**
     * Per-constellation accumulators for the current cycle; they grow on every call and are
     * swapped for empty lists after each publish.
     */
    private var gpSatellite = mutableListOf<Satellite>()
    private var glSatellite = mutableListOf<Satellite>()
    private var gaSatellite = mutableListOf<Satellite>()
    private var gbSatellite = mutableListOf<Satellite>()
    private var gqSatellite = mutableListOf<Satellite>()

    /**
     * Changes only when a call arrives with isDataEnd set.
     */
    override val allSatelliteList = MutableStateFlow(AllSatelliteInfo())

    private fun analyzeGSVaData(
        nmeaType: NmeaType,
        gsvLastEntry: String,
        commaSeparatedList: List<String>
    ): GSVModel {
        // An empty count field gives 0, which marks the model invalid and yields no satellites; a
        // non-numeric value throws NumberFormatException.
        val totalSatelliteNum: Int =
            if (commaSeparatedList[2].isEmpty()) "00".toInt() else commaSeparatedList[2].toInt()
        return GSVModel(
            nmeaType = nmeaType,
            valid = totalSatelliteNum > 0,
            gsvAll = commaSeparatedList[0],
            gsvNo = commaSeparatedList[1],
            visibleSatelliteNum = totalSatelliteNum,
            //做一次卫星列表分析处理
            satelliteList = analyzeSatelliteInfo(nmeaType,totalSatelliteNum, commaSeparatedList),
            //删除最后一条数据中多余的信息
            checksum = StringUtils.cutOutStringFirst(gsvLastEntry, "*")
        )
    }

    private fun analyzeSatelliteInfo(
        nmeaType: NmeaType,
        totalSatelliteNum: Int,
        commaSeperatedList: List<String>
    ): ArrayList<Satellite> {
        val satalliteInfoList = ArrayList<Satellite>()
        if (totalSatelliteNum > 0) {
            var i = 3
            // Groups of four fields start at index 3, and a group at i is read only while i + 4 <
            // size, so one more field must follow it. With 20 fields, groups start at 3, 7, 11 and
            // 15; with 19 fields, only 3, 7 and 11 are read.
            while (i < commaSeperatedList.size - 4) {
                // display is true only when fields i + 1 and i + 2 are both non-empty.
                val satellite = Satellite(
                    nmeaType = nmeaType,
                    display = commaSeperatedList[i + 1].isNotEmpty() && commaSeperatedList[i + 2].isNotEmpty(),
                    satelliteSequence = commaSeperatedList[i],
                    satelliteElevation = commaSeperatedList[i + 1],
                    satelliteBitAngle = commaSeperatedList[i + 2],
                    snr = commaSeperatedList[i + 3]
                )
                satalliteInfoList.add(satellite)
                i += 4
            }
            return satalliteInfoList
        } else {
            return satalliteInfoList
        }
    }

    private fun analyzeSatellites(data: String, nmeaType: NmeaType, isDataEnd: Boolean) {
        // The indices used downstream expect field 0 to be the first field after the sentence
        // header; the last field carries the checksum.
        val commaSeparatedList = removeHeadInfo(data)
        val gsvData: GSVModel = analyzeGSVaData(
            nmeaType,
            // 最后一个字
            commaSeparatedList[commaSeparatedList.size - 1],
            removeHeadInfo(data)
        )

        // 将当前的一次接收的卫星信息进行汇总
        for (i in gsvData.satelliteList.indices) {
            // Any other NmeaType goes to the GPS list, as recognizeNmeaType does for unknown
            // headers.
            when (nmeaType) {
                NmeaType.GPGSV -> {
                    gpSatellite.add(gsvData.satelliteList[i])
                }

                NmeaType.GLGSV -> {
                    glSatellite.add(gsvData.satelliteList[i])
                }

                NmeaType.GAGSV -> {
                    gaSatellite.add(gsvData.satelliteList[i])
                }

                NmeaType.GBGSV -> {
                    gbSatellite.add(gsvData.satelliteList[i])
                }

                NmeaType.GQGSV -> {
                    gqSatellite.add(gsvData.satelliteList[i])
                }

                else -> {
                    gpSatellite.add(gsvData.satelliteList[i])
                }
            }
        }

        // 一组信息接收完毕后，局部变量数据更新至全局
        if (isDataEnd) {
            // Each publish carries all five lists, so a constellation absent from the cycle
            // appears empty. New lists are then assigned instead of clearing the old ones, so
            // later calls do not change this snapshot's lists.
            allSatelliteList.value = AllSatelliteInfo(
                gpSatelliteList = SatelliteList(NmeaType.GPGSV, gpSatellite),
                glSatelliteList = SatelliteList(NmeaType.GLGSV, glSatellite),
                gaSatelliteList = SatelliteList(NmeaType.GAGSV, gaSatellite),
                gbSatelliteList = SatelliteList(NmeaType.GBGSV, gbSatellite),
                gqSatelliteList = SatelliteList(NmeaType.GQGSV, gqSatellite)
            )
            // 清空局部变量
            gpSatellite = mutableListOf()
            glSatellite = mutableListOf()
            gaSatellite = mutableListOf()
            gbSatellite = mutableListOf()
            gqSatellite = mutableListOf()
        }
    }

    private fun recognizeNmeaType(gsvHeader: String): NmeaType {
        // Matching is exact and case-sensitive; any other header is treated as GPGSV.
        return when (gsvHeader) {
            "GPGSV" -> {
                NmeaType.GPGSV
            }

            "GLGSV" -> {
                NmeaType.GLGSV
            }

            "GAGSV" -> {
                NmeaType.GAGSV
            }

            "GBGSV" -> {
                NmeaType.GBGSV
            }

            "GQGSV" -> {
                NmeaType.GQGSV
            }

            else -> {
                NmeaType.GPGSV
            }
        }
    }

    private fun removeHeadInfo(data: String): List<String> {
        // split keeps empty fields as empty strings, so every later field stays at a fixed index.
        return StringUtils.cutOutStringEnd(data, ",").split(",")
    }

    override fun nmeaGsvData(nmeaData: String, nmeaStart: String, isDataEnd: Boolean) {
        val nmeaType = recognizeNmeaType(nmeaStart)
        analyzeSatellites(nmeaData, nmeaType, isDataEnd)
    }
}
