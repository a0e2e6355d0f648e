/*
 * Turns raw byte chunks from a GNSS/RTK device into observable state. rtkDataOriginal decodes each
 * chunk to text and analyzeRTKData splits it into lines, routing by first character: "+" lines to
 * analyzeCommandData, "$" lines to analyzeNmeaData, and anything else to IoTeX splicing only while
 * a splice flag is set. Command responses go by head token to the OTA, info and IoTeX
 * repositories; NMEA sentences replace the latest parsed models, and GGA sentences also derive the
 * device location. loopStatus is shared between sentence types: a GGA sets it and the next GSV
 * consumes and clears it.
 */
package com.priteno.depinbooster.rtk

import android.annotation.SuppressLint

import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.rtk.config.toLocation
import com.priteno.depinbooster.tools.DateUtils
import com.priteno.depinbooster.usecase.QuestRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.model.DeviceLocationInfo
import com.priteno.geopulse.model.GNGGAModel
import com.priteno.geopulse.model.GNGLLModel
import com.priteno.geopulse.model.GNGSAModel
import com.priteno.geopulse.model.GNRMCModel
import com.priteno.geopulse.model.GNVTGModel
import com.priteno.geopulse.model.GeoPulseGGA
import com.priteno.geopulse.model.GeoPulseLocationLatLng
import com.priteno.geopulse.model.GeoPulseVersion
import com.priteno.geopulse.repository.GeoPulseInfoAnalyzeRepository
import com.priteno.geopulse.repository.OtaAnalyzeRepository
import com.priteno.geopulse.repository.SatelliteAnalyzeRepository
import com.priteno.geopulse.utils.NmeaLocationUtils
import com.priteno.iotex.repository.IotexAnalyzeRepository
import com.priteno.utils.LogUtils
import com.priteno.utils.StringUtils

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps all parse results in MutableStateFlows so collectors always see the most recent value;
 * every handler also appends its input to a timestamped rolling log.
 */
class NmeaAnalyzeRepositoryImpl(
    private val appInfoStoreRepository: AppInfoStoreRepository,
    private val resourceUseCase: ResourceUseCase,
    private val fileManageRepository: FileManageRepository,
    private val otaAnalyzeRepository: OtaAnalyzeRepository,
    private val infoAnalyzeRepository: GeoPulseInfoAnalyzeRepository,
    private val satelliteAnalyzeRepository: SatelliteAnalyzeRepository,
    private val questRepository: QuestRepository,
    private val iotexAnalyzeRepository: IotexAnalyzeRepository
) : NmeaAnalyzeRepository {
    /**
     * Each holds the latest sentence of its type and is replaced whole, never merged, when a new
     * sentence of that type arrives.
     */
    private val _gNRMCModel: MutableStateFlow<GNRMCModel> = MutableStateFlow(GNRMCModel())
    private val _gNGLLModel: MutableStateFlow<GNGLLModel> = MutableStateFlow(GNGLLModel())
    private val _gNGSAModel: MutableStateFlow<GNGSAModel> = MutableStateFlow(GNGSAModel())
    private val _gNVTGModel: MutableStateFlow<GNVTGModel> = MutableStateFlow(GNVTGModel())

    /**
     * Mutable backing buffer; originalData is given a fresh toList copy after every append, so
     * each emission is a distinct list.
     */
    private val _originalData = ArrayList<String>()
    override val originalData = MutableStateFlow<List<String>>(ArrayList())
    private val _commandData = ArrayList<String>()
    override val commandData = MutableStateFlow<List<String>>(ArrayList())
    private val rtkVersion= MutableStateFlow(GeoPulseVersion())
    /**
     * Becomes true when a WORKMODE response ends in OK, and is reset to false by the delayed job
     * that stateRelease starts.
     */
    val settingNtripMode= MutableStateFlow(false)
    val ggaModel= MutableStateFlow(GNGGAModel())
    override val runTrackPoint =  MutableStateFlow(GeoPulseLocationLatLng())
    /**
     * Null after a GGA whose coordinate fields are empty; otherwise holds the parsed position
     * tagged with the fix type.
     */
    override val rtkLocation = MutableStateFlow<DeviceLocationInfo?>(null)
    private val baseStationLocation= MutableStateFlow(GeoPulseLocationLatLng())
    override val deviceGGAData =  MutableStateFlow(GeoPulseGGA())
    /**
     * Both flags are set by the IoTeX callback on an RTCMD response; while both are false, lines
     * that start with neither "+" nor "$" are dropped.
     */
    private val iotexDidSplice= MutableStateFlow(false)
    private val iotexDidDocSplice = MutableStateFlow(false)

    /**
     * Set by every GGA and cleared right after the next GSV has been passed it, so only the first
     * GSV after a GGA sees true.
     */
    private var loopStatus: Boolean = false
    /**
     * Caps the log at 101 entries: at size 100 nothing is removed and the add gives 101; at 101
     * the oldest is dropped and the add restores 101.
     */
    private fun addCommandData(newData: String) {
        if (_commandData.size > 100) {
            _commandData.removeAt(0)
        }
        _commandData.add(DateUtils.currentDate("yyyy/MM/dd HH:mm:ss.SSS") + ":  " + newData)
        commandData.value = _commandData.toList()
    }

    private fun addOriginalData(newData: String) {
        if (_originalData.size > 100) {
            _originalData.removeAt(0)
        }
        _originalData.add(DateUtils.currentDate("yyyy/MM/dd HH:mm:ss.SSS") + ":  " + newData)
        originalData.value = _originalData.toList()
    }

    /**
     * The key has already lost its leading "$", so any talker prefix matches, for example "GNGGA"
     * or "GPGGA".
     */
    private fun containGGA(s: String): Boolean {
        return s.contains("GGA")
    }

    /**
     * backKey comes from the raw input, not the cleaned split, so a response ending in ",OK\r\n"
     * gives "OK" after trim. Heads not matched by the when fall through to stateRelease unchanged.
     */
    fun analyzeCommandData(commandData: String){
        addCommandData(commandData)
        val strings =
            StringUtils.cutOutStringEnd(StringUtils.removeLineFeed(commandData), ",")
                .split(",")
        val headKey = strings[0]
        val backKey = commandData.substringAfterLast(',').trim()
        when(headKey){
            "OTAALL"->{
                // Returning here also skips stateRelease for this line.
                if (strings[1].contains("OK#")){//如果拦截到ok数据就不参与解析
                    return
                }
                // When the third field is "ERR", the fourth is never read and "0" is passed
                // instead, so an error response needs only three fields; the third field is passed
                // twice, as second and fourth argument.
                otaAnalyzeRepository.analyzeGeoPulseOtaUpgradeStatus(strings[1],strings[2],if (strings[2]!="ERR"){strings[3]}else{"0"},strings[2])}
            "NTRIPCLI"->{infoAnalyzeRepository.analyzeNtripSettingStatus(backKey == "OK")}
            "NTRIPCLISTATUS"->{infoAnalyzeRepository.analyzeNtripStatus(backKey)}
            "GNSSVERSION"->{otaAnalyzeRepository.analyzeGeoPulseGnssInfo(strings)}
            "OTASTATUS"->{otaAnalyzeRepository.analyzeGeoPulseOtaUpgradeStatus(strings[1],"","","")}
            "SN"->{infoAnalyzeRepository.analyzeGeoPulseCode(strings,backKey)}
            "WIFI"->{infoAnalyzeRepository.analyzeWiFiSettingStatus(backKey == "OK")}
            "RTCMD"->{iotexAnalyzeRepository.analyzeIotexInfo(commandData,strings){ didSplice, didDocSplice ->
                    iotexDidSplice.value = didSplice
                    iotexDidDocSplice.value = didDocSplice
                }
                }
            "WORKMODE"->{settingNtripMode.value = backKey == "OK"}
            "GNSSOTA"->{
                if (strings[1].contains("OK#")){//如果拦截到ok数据就不参与解析
                    return
                }
                // Unlike OTAALL, the head key itself is the first argument; with fewer than four
                // fields, "ERR", "0" and "ERR" are reported instead of indexing past the end.
                otaAnalyzeRepository.analyzeGeoPulseOtaUpgradeStatus(strings[0],if (strings.size>=4){strings[1]}else{"ERR"},if (strings.size>=4){strings[2]}else{"0"},if (strings.size>=4){strings[1]}else{"ERR"})}
            "VERSION"->{otaAnalyzeRepository.analyzeGeoPulseOtaVersion(strings)}
            "WIFISTATUS"->{infoAnalyzeRepository.analyzeWiFiStatus(strings)}
            "GNSSINFO"->{otaAnalyzeRepository.analyzeGeoPulseGnssInfo(strings)}
        }
        // Runs after every command that does not return early, including unknown heads, so a
        // WORKMODE OK is reset roughly three seconds later.
        stateRelease()
    }

    /**
     * startStr is the head computed by analyzeRTKData, and dropping its first character turns
     * "$GNGGA" into "GNGGA". Fields are read at fixed positions, so each sentence must have at
     * least as many fields as its model reads (12 for RMC, 16 for GSA, 6 for GLL, 8 for VTG, 13
     * for GGA) or indexing throws.
     */
    @SuppressLint("SuspiciousIndentation")
    fun analyzeNmeaData(startStr: String, nmeaData: String) {
        addOriginalData(nmeaData)
        val key = startStr.substring(1, startStr.length)
        val strings =
            StringUtils.cutOutStringEnd(nmeaData, ",")
                .split(",")
        // The last field holds the value with its "*" suffix; it is split on "*" with StringUtils
        // helpers for the model's final arguments.
        val endStr = strings[strings.size -1]
        when (key) {
            "GNRMC" -> _gNRMCModel.value = GNRMCModel(
                strings[0],
                strings[1],
                strings[2],
                strings[3],
                strings[4],
                strings[5],
                strings[6],
                strings[7],
                strings[8],
                strings[9],
                strings[10],
                strings[11],
                StringUtils.cutOutStringFirst(endStr, "*"),
                ""
            )
            "GNGSA" -> _gNGSAModel.value = GNGSAModel(
                strings[0],
                strings[1],
                strings[2],
                strings[3],
                strings[4],
                strings[5],
                strings[6],
                strings[7],
                strings[8],
                strings[9],
                strings[10],
                strings[11],
                strings[12],
                strings[13],
                strings[14],
                strings[15],
                StringUtils.cutOutStringFirst(endStr, "*"),
                StringUtils.cutOutStringFirst(endStr, "*"),
                )
            "GLGSV", "GPGSV", "GAGSV", "GBGSV", "GQGSV" -> {
                // Passes whether a GGA arrived since the previous GSV, then clears the marker so
                // later GSV sentences receive false.
                satelliteAnalyzeRepository.nmeaGsvData(nmeaData,key,loopStatus)
                loopStatus = false
            }
                "GNGLL" -> _gNGLLModel.value = GNGLLModel(
                strings[0],
                strings[1],
                strings[2],
                strings[3],
                strings[4],
                strings[5],

                StringUtils.cutOutStringFirst(endStr, "*"),
                StringUtils.cutOutStringFirst(endStr, "*")
            )

            "GNVTG" -> _gNVTGModel.value = GNVTGModel(
                strings[0],
                strings[1],
                strings[2],
                strings[3],
                strings[4],
                strings[5],
                strings[6],
                strings[7],
                StringUtils.cutOutStringFirst(endStr, "*"),
                StringUtils.cutOutStringFirst(endStr, "*")
            )
            else ->{
                // Only reached for keys not matched above, so any GGA talker lands here while
                // other unknown sentences are ignored.
                if (containGGA(key)) {
                    loopStatus = true
                    ggaModel.value = GNGGAModel(
                        strings[0],
                        strings[1],
                        strings[2],
                        strings[3],
                        strings[4],
                        strings[5],
                        strings[6],
                        strings[7],
                        strings[8],
                        strings[9],
                        strings[10],
                        strings[11],
                        strings[12],
                        StringUtils.cutOutStringFirst(endStr, "*"),
                        StringUtils.cutOutStringEnd(endStr, "*")
                    )
                    // Both strings[1] and strings[3] must be non-empty for a position to be
                    // parsed; either empty clears the location in the else branch.
                    if (strings[1].isNotEmpty() && strings[3].isNotEmpty()){
                        deviceGGAData.value = GeoPulseGGA(nmeaData)
                        // Parsing and the updates below run in a coroutine on GlobalScope, so this
                        // method returns without waiting for them.
                        GlobalScope.launch{
                            NmeaLocationUtils.parseGGADMS(
                                strings[1], strings[2],
                                strings[3], strings[4]).let { deviceLocationInfo ->
                                rtkLocation.value = deviceLocationInfo.copy(locationType = strings[5].toLocation())
                                // Track points are emitted only while navigation is running;
                                // rtkLocation is updated regardless.
                                if (resourceUseCase.startNavigation.value){
                                    runTrackPoint.value = GeoPulseLocationLatLng(  deviceLocationInfo.latitude,
                                        deviceLocationInfo.longitude,
                                        rtkType = strings[5].toLocation())
                                }
                                LogUtils.e("location fix log ------>> fix："+strings[5])
                                // Only a fix field exactly equal to "4" triggers the quest
                                // location sync.
                                if (strings[5]=="4"){
                                    questRepository.syncGeoPulseLocation(deviceLocationInfo.latitude,deviceLocationInfo.longitude)
                                }
                                // Every parsed position is stored, whatever its fix type.
                                appInfoStoreRepository.setDeviceLocation(deviceLocationInfo)
                            }
                        }
                    }else{
                        // The empty GGA is stamped with the current time, so collectors still see
                        // an update when the device has no position.
                        rtkLocation.value = null
                        deviceGGAData.value = GeoPulseGGA("", System.currentTimeMillis())
                    }
                    // Reads rtkLocation synchronously, so it gets whatever value is current when
                    // this line runs, not necessarily the one the coroutine above will write.
                    iotexAnalyzeRepository.setGeopulseLocation(rtkLocation.value)
                }
            }
        }
    }

    /**
     * Splits on "\n" only, so any "\r" stays on each line; the analyzers receive that text
     * unchanged.
     */
    fun analyzeRTKData(rtkData: String) {
        val dataList = rtkData.split("\n")
        for (rtkDatum in dataList) {
            if (rtkDatum.isNotEmpty()) {
                val head = StringUtils.cutOutStringFirst(rtkDatum, ",")
                // A line whose head comes out empty is skipped before its first character is read,
                // which would otherwise throw.
                if (head.isEmpty()){
                    continue
                }
                when (head.first().toString()) {
                    "+" -> {  //命令行字符串
                        analyzeCommandData(rtkDatum)
                    }
                    "\$" -> {  //NMEA字符串
                        analyzeNmeaData(head, rtkDatum)
                    }
                    else ->{  //分析IOTEX字符串
                        // This branch also receives the "@RTCM-data," lines built by
                        // rtkDataOriginal, so they are forwarded only while a splice flag is set.
                        if (!(iotexDidSplice.value || iotexDidDocSplice.value)) continue
                        iotexAnalyzeRepository.iotexInfoSplicing(rtkDatum)
                    }
                }
            }
        }
    }

    /**
     * data must be non-empty, since data[0] is read unconditionally. While navigation runs the raw
     * bytes are cached before any decoding.
     */
    override fun rtkDataOriginal(data: ByteArray) {
        if (resourceUseCase.startNavigation.value) fileManageRepository.storeDataToCacheFile(data)
        // Byte.toString gives the signed decimal value, so this compares the first byte as a
        // signed number; matching chunks become one uppercase hex line behind the prefix, and all
        // others are decoded as text.
        val rtcmData = if (data[0].toString() == "-45")
            "@RTCM-data," + with(RtcmAnalyze) { data.toHex() }.uppercase()
        else String(data)

       LogUtils.e("================ $rtcmData")

            analyzeRTKData(rtcmData)
    }

    /**
     * Each call starts its own delayed reset and none cancels an earlier one, so a reset started
     * by a previous command can clear the flag sooner than three seconds after the latest WORKMODE
     * response.
     */
    override fun stateRelease() {
        GlobalScope.launch(Dispatchers.IO) {
           delay(3000)
           settingNtripMode.value = false
        }
    }

}
