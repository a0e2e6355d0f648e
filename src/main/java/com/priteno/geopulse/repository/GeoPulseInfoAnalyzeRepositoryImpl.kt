/*
 * Turns info fields already split from the module's messages into app models, and publishes each
 * one as the latest value of a MutableStateFlow. Each analyze method writes exactly one flow and
 * reads no shared state, so the calls can come in any order. Code, WiFi status and NTRIP status
 * are declared by the interface. The two setting-result flows are public members of this class
 * only.
 */
package com.priteno.geopulse.repository

import com.priteno.geopulse.config.NtripStatus
import com.priteno.geopulse.config.WiFiStatus
import com.priteno.geopulse.model.GeoPulseCodeAndCiphertextModel
import com.priteno.geopulse.model.GeoPulseNtripSettingModel
import com.priteno.geopulse.model.GeoPulseNtripStatusModel
import com.priteno.geopulse.model.GeoPulseWiFiSettingModel
import com.priteno.geopulse.model.GeoPulseWiFiStatusModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 接收GEO模组的 info 数据，并处理后返回对应的 app model
 */
class GeoPulseInfoAnalyzeRepositoryImpl : GeoPulseInfoAnalyzeRepository {
    override val geoPulseCodeAndCiphertextModel: MutableStateFlow<GeoPulseCodeAndCiphertextModel> =
        MutableStateFlow(GeoPulseCodeAndCiphertextModel())

    /**
     * WiFi status reads NON until the first analyzeWiFiStatus call replaces it.
     */
    override val wifiStatus: MutableStateFlow<GeoPulseWiFiStatusModel> = MutableStateFlow(GeoPulseWiFiStatusModel(
        wifiStatus = WiFiStatus.NON
    ))

    val wifiSettingStatus: MutableStateFlow<GeoPulseWiFiSettingModel> = MutableStateFlow(GeoPulseWiFiSettingModel())

    override val ntripStatus: MutableStateFlow<GeoPulseNtripStatusModel> = MutableStateFlow(GeoPulseNtripStatusModel())

    val ntripSettingStatus: MutableStateFlow<GeoPulseNtripSettingModel> = MutableStateFlow(GeoPulseNtripSettingModel())


    /**
     * 解析编码（infoData[1]）与密文
     */
    override fun analyzeGeoPulseCode(infoData: List<String>, ciphertext: String) {
        // Index 1 is read with no check, so infoData needs at least two elements or this throws
        // IndexOutOfBoundsException. The ciphertext is stored unchanged.
        geoPulseCodeAndCiphertextModel.value = GeoPulseCodeAndCiphertextModel(
            infoData[1], ciphertext
        )
    }

    /**
     * 解析NTRIP设置状态
     */
    override fun analyzeNtripSettingStatus(infoResult: Boolean) {
        // Each call builds a new model that holds only the Boolean result of the setting command.
        ntripSettingStatus.value = GeoPulseNtripSettingModel(
            infoResult
        )
    }

    /**
     * 解析NTRIP状态
     */
    override fun analyzeNtripStatus(configResult: String) {
        // Matching is exact and case-sensitive: "connected", or text with stray spaces, falls
        // through to NON.
        val ntripStatus = when (configResult) {
            "CONNECTING" -> NtripStatus.CONNECTING
            "AUTHORIZED" -> NtripStatus.AUTHORIZED
            "CONNECTED" -> NtripStatus.CONNECTED
            "TRANSMITTING" -> NtripStatus.TRANSMITTING
            "STOP" -> NtripStatus.STOP
            else -> NtripStatus.NON
        }
        // The qualifier is required because the local val shadows the ntripStatus property of the
        // same name.
        this.ntripStatus.value = GeoPulseNtripStatusModel(
            ntripStatus
        )
    }

    /**
     * 解析WiFi设置状态
     */
    override fun analyzeWiFiSettingStatus(infoResult: Boolean) {
        wifiSettingStatus.value = GeoPulseWiFiSettingModel(
            infoResult
        )
    }

    /**
     * 解析WiFi状态
     */
    override fun analyzeWiFiStatus(infoData: List<String>) {
        // Needs at least four fields: index 3 is the state. Unknown states become NON.
        val wifiStatus = when (infoData[3]) {
            "CONNECTING" -> WiFiStatus.CONNECTING
            "OFFLINE" -> WiFiStatus.OFFLINE
            "ONLINE" -> WiFiStatus.ONLINE
            else -> WiFiStatus.NON
        }
        // The qualifier targets the property, since the local wifiStatus shadows it.
        this.wifiStatus.value = GeoPulseWiFiStatusModel(wifiStatus = wifiStatus)
    }
}
