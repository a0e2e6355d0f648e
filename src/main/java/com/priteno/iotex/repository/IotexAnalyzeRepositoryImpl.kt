/*
 * Parses comma-split IOTEX response lines into a DID, a DID document and signatures. A DID or DID
 * document can arrive in several pieces. An IOTEX_REG line picks which buffer is being filled and
 * clears the other's flag. Later pieces passed to iotexInfoSplicing are appended to that buffer.
 * An OK line clears both flags and publishes both buffers.
 */
package com.priteno.iotex.repository

import com.priteno.geopulse.model.DeviceLocationInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class IotexAnalyzeRepositoryImpl : IotexAnalyzeRepository {
    /**
     * replay = 1 with DROP_OLDEST means tryEmit never fails, and late collectors still receive the
     * latest DID.
     */
    override val iotexDid = MutableSharedFlow<String>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val iotexDidDoc: MutableStateFlow<String> = MutableStateFlow("")
    override val iotexSign: MutableStateFlow<String> = MutableStateFlow("")
    override val geopulseLocation: MutableStateFlow<DeviceLocationInfo?> = MutableStateFlow(null)
    private val iotexDidSplice = MutableStateFlow(false)
    private val iotexDidDocSplice = MutableStateFlow(false)
    private val _iotexDid = MutableStateFlow("")
    private val _iotexDidDoc = MutableStateFlow("")
    val iotexGgaSign = MutableStateFlow("")
    override fun analyzeIotexInfo(
        commandData: String,
        infoData: List<String>,
        analyzeTypeCallBack: (Boolean, Boolean) -> Unit
    ) {
        // infoData needs at least three entries for IOTEX_REG lines and two otherwise. A leading
        // "#" is dropped, so "#OK" matches "OK".
        val commandTypeData = if (infoData[1].contains("#")) {
            infoData[1].removePrefix("#")
        } else infoData[1]
        when (commandTypeData) {
            "IOTEX_REG" -> {
                when (infoData[2]) {
                    "DID" -> {
                        iotexDidSplice.value = true
                        iotexDidDocSplice.value = false
                        // Example: "...,IOTEX_REG,DID,#abc" stores ",#abc", and OK later publishes
                        // "abc".
                        _iotexDid.value = commandData.substringAfter("DID")
                    }

                    "DIDDOC" -> {
                        iotexDidSplice.value = false
                        iotexDidDocSplice.value = true
                        _iotexDidDoc.value = commandData.substringAfter("DIDDOC")
                    }
                }
            }

            "OK" -> {
                iotexDidSplice.value = false
                iotexDidDocSplice.value = false
                iotexDid.tryEmit(_iotexDid.value
                    .substringAfter(",")
                    .removePrefix("#"))
                iotexDidDoc.value = _iotexDidDoc.value
                    .substringAfter(",")
                    .removePrefix("#")
            }

            "IOTEX_SIGN" -> iotexGgaSign.value = commandData.substringAfterLast(",").trim()
            "IOTEX_SIGN_HASH" -> iotexSign.value = commandData.substringAfterLast(",").trim()
        }
        // The flags are reported after every line, even unmatched ones, so the caller knows
        // whether to send the next data to iotexInfoSplicing.
        analyzeTypeCallBack.invoke(
            iotexDidSplice.value,
            iotexDidDocSplice.value
        )
    }

    /**
     * Data is dropped when neither flag is set.
     */
    override fun iotexInfoSplicing(splicingData: String) {
        if (iotexDidSplice.value) {
            _iotexDid.value += splicingData
        }
        if (iotexDidDocSplice.value) {
            _iotexDidDoc.value += splicingData
        }
    }

    override fun setGeopulseLocation(info: DeviceLocationInfo?) {
        geopulseLocation.value = info
    }
}
