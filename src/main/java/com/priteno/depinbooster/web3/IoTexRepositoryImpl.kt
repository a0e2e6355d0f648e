/*
 * Ties a DID to an IoTeX registration and, once registered, signs and uploads location reports. A
 * DID arrives from iotexAnalyzeRepository or from the app cache and gives iotexDidAddress. That
 * address is used either to query registration status or to build a registration hash that
 * bluetoothUseCase is asked to sign. Every signature comes back on
 * iotexAnalyzeRepository.iotexSign, and the isRegister flag decides whether it completes a
 * registration or a location upload. State is shared through StateFlows, and init starts four
 * GlobalScope collectors that this class never cancels.
 */
package com.priteno.depinbooster.web3

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.google.gson.Gson
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.IotexConfigRepository
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.datastore.mode.CacheGeoPulseDidDidDocInfo
import com.priteno.depinbooster.rtk.RtcmAnalyze
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.iotex.model.IotexDidModel
import com.priteno.iotex.model.IotexGgaSignModel
import com.priteno.iotex.model.IotexLatlngSignMode
import com.priteno.iotex.network.IoTexNetworkRepository
import com.priteno.iotex.repository.IotexAnalyzeRepository
import com.priteno.iotex.web3.Web3Repository
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IoTexRepositoryImpl(
    private val iotexAnalyzeRepository: IotexAnalyzeRepository,
    val bluetoothUseCase: BluetoothUseCase,
    val web3Repository: Web3Repository,
    val ioTexNetworkRepository: IoTexNetworkRepository,
    val iotexConfigRepository: IotexConfigRepository,
    val resourceUseCase: ResourceUseCase,
    val appInfoStoreRepository: AppInfoStoreRepository
) : IoTexRepository {

    private var timeoutTask: TimerTask? = null
    /**
     * One Timer is kept for the object's lifetime and reused by every scheduleTimeoutTask call.
     */
    private val timer = Timer()

    /**
     * Chooses the branch in iotexRegisterOrQuery: true means query status (set by
     * getIotexDidInfo), false means register (set by switchIotexAndRegister).
     */
    private val isQueryIotexInfo = MutableStateFlow(false)

    /**
     * Stays empty until a DID is adopted. While it is non-empty, later cache values are not
     * adopted again.
     */
    private val iotexDid = MutableStateFlow("")
    private val iotexDidDoc = iotexAnalyzeRepository.iotexDidDoc
    /**
     * Holds the registration hash as returned by createSignHash, prefix included; ioTexRegister
     * receives it in this form.
     */
    private val iotexSignHash = MutableStateFlow("")

    private val _iotexLatlngSignMode = MutableStateFlow(IotexLatlngSignMode())
    private val iotexLatlngSignMode = _iotexLatlngSignMode.asStateFlow()

    /**
     * The initial model is built from the default lat/lng mode, so it is not a real signed
     * location.
     */
    private val _iotexGgaSignModel = MutableStateFlow(IotexGgaSignModel(0, "", iotexLatlngSignMode.value))
    private val iotexGgaSignModel = _iotexGgaSignModel.asStateFlow()

    /**
     * Gate for location uploads: true lets the next qualifying location start a signature, and
     * startFiveMinuteCountdown reopens it.
     */
    private val _uploadGgaToIotex = MutableStateFlow(true)
    private val uploadGgaToIotex = _uploadGgaToIotex.asStateFlow()
    private val geoPulseDidDidDocInfo = MutableStateFlow(CacheGeoPulseDidDidDocInfo())

    /**
     * Routes the next signature: true sends it to registration, false sends it to the GGA upload.
     * It must be set before getIotexSign is called.
     */
    private var isRegister: Boolean = false
    /**
     * Address part of the DID, with the "io:" prefix removed; it is used for status, task count
     * and registration calls.
     */
    val iotexDidAddress = MutableStateFlow("")

    private val _iotexWalletAddress = MutableStateFlow("")
    override val iotexWalletAddress: StateFlow<String> = _iotexWalletAddress.asStateFlow()

    /**
     * Stays -1 until queryIotexInfo sees registerStatus 2.
     */
    private val _iotexID = MutableStateFlow(-1)
    override val iotexID: StateFlow<Int> = _iotexID.asStateFlow()

    /**
     * Set from the queried status and reset to 0 when the cached DID is empty; GGA uploads require
     * 2.
     */
    override val iotexRegisterStatus = MutableStateFlow(0)
    override val loading = MutableStateFlow(false)
    override val iotexBalance = web3Repository.iotexBalance

    /**
     * Stays -1 until the first ethCallNum result, and observeIoTexGGA skips every location while
     * it is -1.
     */
    override val iotexTaskNum = MutableStateFlow(BigInteger.valueOf(-1))

    /**
     * Each collector runs from construction onward; the order only fixes launch order, not which
     * one receives data first.
     */
    init {
        observeIoTexGGA()
        observeIoTexDidInfo()
        observeIoTexSignInfo()
        observeDidDidDocInfo()
    }

    private fun cancelTimeoutTask() {
        timeoutTask?.cancel()
        timeoutTask = null
    }

    /**
     * Runs on IO and sets isRegister before requesting the signature, so the signature is handled
     * as a registration. The "0x" prefix is stripped for the device request but kept in
     * iotexSignHash.
     */
    private fun createIotexHash(did: String) {
        GlobalScope.launch(Dispatchers.IO) {
            iotexSignHash.value = web3Repository.createSignHash(did)
            LogUtils.e("iotex ----> sign hash ${iotexSignHash.value}")

            val hash = iotexSignHash.value.removePrefix("0x")
            LogUtils.e("iotex ----> sign hash $hash")
            isRegister = true
            bluetoothUseCase.getIotexSign(hash)
        }
    }


    /**
     * Two hex characters become one byte, for example "0aff" gives [0x0a, 0xff (-1)]. An odd
     * length throws IllegalArgumentException.
     */
    private fun hexToByteArray(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "Hex string must have an even length" }
        return hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    }

    /**
     * Always refreshes the task count first, then takes the query or registration branch according
     * to isQueryIotexInfo.
     */
    private fun iotexRegisterOrQuery() {
        queryCompleteTaslNum()
        if (isQueryIotexInfo.value) {
            queryIotexInfo()
        } else {
            createIotexHash(iotexDidAddress.value)
        }
    }

    private fun observeDidDidDocInfo() {

        GlobalScope.launch {
            appInfoStoreRepository.geoPulseDidDidDocInfo.collectLatest { cacheInfo ->
                LogUtils.e("iotex ----> geoPulseDidDidDocInfo: $cacheInfo")
                // An empty cached DID clears the local copy and resets the status, but leaves
                // iotexDid and the address as they were.
                if (cacheInfo.did.isEmpty()) {
                    iotexRegisterStatus.value = 0
                    geoPulseDidDidDocInfo.value = CacheGeoPulseDidDidDocInfo()
                }
                if (cacheInfo.did.isNotEmpty() && iotexDid.value.isEmpty()) {
                    geoPulseDidDidDocInfo.value = cacheInfo
                    iotexDid.value = cacheInfo.did
                    val gson: Gson = Gson()
                    val iotexDidModel =
                        gson.fromJson(cacheInfo.did, IotexDidModel::class.java)
                    iotexDidAddress.value = iotexDidModel.did.removePrefix("io:")
                    queryIotexInfo()
                }
            }
        }
    }

    private fun observeIoTexDidInfo() {
        GlobalScope.launch {
            iotexAnalyzeRepository.iotexDid.collectLatest { did ->
                LogUtils.e("iotex ----> iotexDid: $did")
                LogUtils.e("iotex ----> iotexDid: ${iotexAnalyzeRepository.iotexDidDoc.value}")
                if (did.isNotEmpty()) {
                    // Stores the DID, the current DID document and the current time before
                    // adopting the DID, so observeDidDidDocInfo sees the cached copy.
                    appInfoStoreRepository.setCacheGeoPulseDidDidDocInfoInfo(
                        CacheGeoPulseDidDidDocInfo(
                            did,
                            iotexAnalyzeRepository.iotexDidDoc.value,
                            System.currentTimeMillis()
                        )
                    )
                    iotexDid.value = did
                    val gson: Gson = Gson()
                    val iotexDidModel =
                        gson.fromJson(did, IotexDidModel::class.java)
                    iotexDidAddress.value = iotexDidModel.did.removePrefix("io:")
                    iotexRegisterOrQuery()
                }
            }

        }
    }


    @SuppressLint("DefaultLocale")
    private fun observeIoTexGGA() {
        GlobalScope.launch {
            iotexAnalyzeRepository.geopulseLocation.collectLatest { location ->
                val showIotex = iotexConfigRepository.iotexSwitch.first()
                val iotexConfigInfo = iotexConfigRepository.iotexConfigInfo.value
                // Uploads happen only while the completed task count is known and below proverNum
                // (for example 3 of 5), the switch and mode are on, and status is 2.
                if (iotexTaskNum.value.toInt() < iotexConfigInfo.proverNum && iotexTaskNum.value.toInt() != -1 && showIotex && iotexConfigInfo.mode && iotexRegisterStatus.value == 2) {
                    if (location != null) {
                        if (location.latitude != 0.0 && location.longitude != 0.0) {
                            // The gate is closed at once, so further locations are ignored until
                            // the countdown of rpcInterval seconds ends.
                            if (uploadGgaToIotex.value) {
                                _uploadGgaToIotex.value = false
                                startFiveMinuteCountdown(iotexConfigInfo.rpcInterval)
                                // Offsets make coordinates non-negative, then all non-digits are
                                // stripped: latitude 31.5 gives "121.50000000", which becomes
                                // "12150000000", and longitude -122.25 gives "5775000000". The
                                // stripping also removes a comma decimal separator under any
                                // locale.
                                _iotexLatlngSignMode.value = web3Repository.getIotexLatlngSignMode(
                                    String.format("%.8f", location.latitude + 90).replace(Regex("[^0-9]"), ""),
                                    String.format("%.8f", location.longitude + 180).replace(Regex("[^0-9]"), "")
                                )
                                _iotexGgaSignModel.value =
                                    web3Repository.getIotexGgaSignModel(iotexLatlngSignMode.value)
                                val jsonString =
                                    Json.encodeToString(iotexGgaSignModel.value).toByteArray(
                                        Charsets.UTF_8
                                    )
                                // Hash of the model JSON, followed by timestamp, latitude and longitude as little-endian hex
                                val hashHex = sha256(jsonString)
                                // The hex hash is extended with three more hex fields and
                                // converted back to bytes; hexToByteArray needs each appended
                                // field to have an even length.
                                val hashedCombinedBytes =
                                    hexToByteArray(hashHex + with(RtcmAnalyze) { toBytesLittleEndian(iotexLatlngSignMode.value.timestamp).toHex() } + with(RtcmAnalyze) {
                                        toBytesLittleEndian(iotexLatlngSignMode.value.latitude).toHex()
                                    } + with(RtcmAnalyze) {
                                        toBytesLittleEndian(iotexLatlngSignMode.value.longitude).toHex()
                                    })
                                // The final sign hash is a 64-character lowercase hex string sent
                                // without a "0x" prefix.
                                val iotexSignHash = sha256(hashedCombinedBytes)
                                isRegister = false
                                LogUtils.e("iotex-----> iotexSignHash:$iotexSignHash")
                                bluetoothUseCase.getIotexSign(iotexSignHash)

                            }

                        }
                    }
                }
            }
        }

    }

    private fun observeIoTexSignInfo() {
        GlobalScope.launch {
            iotexAnalyzeRepository.iotexSign.collectLatest { iotexSign ->
                if (iotexSign.isNotEmpty()) {
                    // isRegister was set by whichever path last requested a signature. A signature
                    // that arrives after another request has changed the flag is routed by the new
                    // value.
                    if (!isRegister) {
                        ioTexNetworkRepository.uploadGgaToIotex(
                            iotexLatlngSignMode.value,
                            iotexGgaSignModel.value,
                            "0x$iotexSign",
                        ).map { queryCompleteTask ->
                            LogUtils.e("iotex-------> $queryCompleteTask")
                            // After an upload result, the task count is refreshed; once it reaches
                            // proverNum, the GGA gate blocks further uploads.
                            queryCompleteTaslNum()
                        }

                    } else {
                        LogUtils.e("iotex ----> sign: $iotexSign")
                        LogUtils.e("iotex ----> iotexDid: ${iotexDid.value}")
                        LogUtils.e("iotex ----> iotexDidDoc: ${iotexDidDoc.value}")
                        // A bind record with a device number must exist here; the !! throws
                        // otherwise.
                        val bindInfo = appInfoStoreRepository.deviceBindInfo.first()
                        val register = ioTexNetworkRepository.ioTexRegister(
                            iotexDidAddress.value,
                            iotexDidDoc.value,
                            iotexWalletAddress.value,
                            bindInfo?.deviceNo!!,
                            iotexSignHash.value,
                            "0x$iotexSign"
                        )
                        // Both outcomes clear loading, which the 20 s timeout would otherwise
                        // clear. Only success re-queries the status to pick up the wallet address
                        // and ID.
                        if (register is Response.Success) {
                            loading.value = false
                            queryIotexInfo()
                            LogUtils.e("iotex ----> register: success ")
                        } else if (register is Response.Failure) {
                            loading.value = false
                            LogUtils.e("iotex ----> register: error ${register.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the completed count for the current DID address on IO. If the count is at or above
     * proverNum, for example 5 of 5, the balance is refreshed.
     */
    private fun queryCompleteTaslNum() {
        GlobalScope.launch(Dispatchers.IO) {
            iotexTaskNum.value =
                web3Repository.ethCallNum(iotexDidAddress.value)
            val iotexConfigInfo = iotexConfigRepository.iotexConfigInfo.value
            if (iotexTaskNum.value.toInt() >= iotexConfigInfo.proverNum) {
                refreshIotexBalance()
            }
            LogUtils.e("iotex------->num  ${iotexTaskNum.value}")
        }

    }

    private fun queryIotexInfo() {
        GlobalScope.launch {
            // A null info result is ignored. Only status 2 fills the wallet address and ID and
            // triggers a balance refresh.
            ioTexNetworkRepository.queryIotexInfo(iotexDidAddress.value).map {
                it?.let { iotexInfo ->
                    iotexRegisterStatus.value = iotexInfo.registerStatus
                    if (iotexInfo.registerStatus == 2) {
                        _iotexWalletAddress.value = iotexInfo.userAddr
                        _iotexID.value = iotexInfo.ioID
                        refreshIotexBalance()
                    }
                }
            }
        }
    }

    private fun scheduleTimeoutTask(onTimeout: () -> Unit) {
        // Only one timeout is ever pending, and a new call replaces the old one. onTimeout runs
        // on the Timer thread after 20 s.
        cancelTimeoutTask()
        val task = object : TimerTask() {
            override fun run() {
                onTimeout()
            }
        }
        timeoutTask = task
        timer.schedule(task, 20 * 1000L)
    }


    /**
     * Returns the digest as 64 lowercase hex characters, two per byte.
     */
    private fun sha256(input: ByteArray): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Counts down iotexRpcInterval seconds, for example 300 gives 300000 ms, then reopens the
     * upload gate. The timer is created on Main because CountDownTimer delivers its callbacks
     * through a Looper-backed Handler.
     */
    private fun startFiveMinuteCountdown(iotexRpcInterval: Long) {
        GlobalScope.launch(Dispatchers.Main) {
            _uploadGgaToIotex.value = false
            object : CountDownTimer(iotexRpcInterval * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    _uploadGgaToIotex.value = true
                }
            }.start()
        }
    }

    /**
     * Writes the 8 bytes of value lowest byte first; 1 gives 01 00 00 00 00 00 00 00.
     */
    private fun toBytesLittleEndian(value: Long): ByteArray {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array()
    }

    /**
     * The call's result is not read here; iotexBalance is web3Repository.iotexBalance itself.
     */
    private fun refreshIotexBalance() {
        GlobalScope.launch {
            web3Repository.getIotexBalance(iotexWalletAddress.value)
        }

    }

    override fun getIotexDidInfo() {
        GlobalScope.launch {
            val iotexConfigInfo = iotexConfigRepository.iotexConfigInfo.value
            // Nothing happens unless Bluetooth is connected, IoTeX mode is on and the bind page is
            // not current.
            if (bluetoothUseCase.bluetoothStates.value == BluetoothStates.CONNECTED && iotexConfigInfo.mode && !resourceUseCase.isCurrentBindPage.value) {
                isQueryIotexInfo.value = true

                // Without a cached DID, the JSON is requested from bluetoothUseCase. Otherwise the
                // cached address is used directly to query.
                if (geoPulseDidDidDocInfo.value.did.isEmpty()) {
                    bluetoothUseCase.getIotexJson()
                } else {
                    iotexRegisterOrQuery()
                }
            }
        }

    }

    override fun switchIotexAndRegister(iotexWalletAddress: String) {
        // Setting query mode to false makes the next DID received lead to registration rather than
        // a status query.
        isQueryIotexInfo.value = false
        _iotexWalletAddress.value = iotexWalletAddress
        GlobalScope.launch {
            loading.value = true
            // Clears loading after 20 s if neither a registration result nor a later call has done
            // so first.
            scheduleTimeoutTask {
                loading.value = false
            }
            bluetoothUseCase.getIotexJson()
        }

    }

}
