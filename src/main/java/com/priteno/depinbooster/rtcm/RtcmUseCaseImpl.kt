/*
 * Bridges an NTRIP correction stream to a Bluetooth receiver. Bluetooth state changes open or
 * close the NTRIP connection, but only in APP_MODE and when the bind page is not showing. Each
 * RTCM packet that arrives is queued under a mutex and sent to the device in fixed-size chunks.
 * The device's GGA sentences are sent back to the caster while the connection reports CONNECTED.
 * geodNetStatus exposes the connection state that the NTRIP callbacks report.
 */
package com.priteno.depinbooster.rtcm

import android.annotation.SuppressLint
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.bluetooth.BluetoothStates
import com.priteno.depinbooster.bluetooth.BluetoothUseCase
import com.priteno.depinbooster.config.GeodNetConnectMode
import com.priteno.depinbooster.datastore.AppInfoStoreRepository
import com.priteno.depinbooster.file.FileManageRepository
import com.priteno.depinbooster.location.LocationPointUseCase
import com.priteno.depinbooster.network.ntrip.NtripRepository
import com.priteno.depinbooster.rtk.NmeaAnalyzeRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.geopulse.config.GeoPulseConnectStatus
import com.priteno.geopulse.model.ConnectStatusModel
import com.priteno.network.repository.ConnectivityManagerRepository
import com.priteno.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.min

@SuppressLint("MissingPermission")
class RtcmUseCaseImpl(
    val ntripRepository: NtripRepository,
    val nmeaAnalyzeRepository: NmeaAnalyzeRepository,
    val bluetoothUseCase: BluetoothUseCase,
    val resourceUseCase: ResourceUseCase,
    private val fileManageRepository: FileManageRepository,
    private val appInfoStoreRepository: AppInfoStoreRepository,
    locationPointUseCase: LocationPointUseCase,
    private val connectivityManagerRepository: ConnectivityManagerRepository,
) : RtcmUseCase {
    private val phoneLocation = locationPointUseCase.phoneLocation
    private val bluetoothStates = bluetoothUseCase.bluetoothStates
    private val geodnetConnectMode = appInfoStoreRepository.geodnetConnectMode
    private val connectBluetoothDevice = bluetoothUseCase.connectBluetoothDevice
    /**
     * Starts as UNKNOWN. connectSocket sets it to DISCONNECTED when there is no network, and the
     * NTRIP status callback overwrites it after that. observeDeviceGGA reads it to decide whether
     * to send GGA.
     */
    override val geodNetStatus = MutableStateFlow(ConnectStatusModel(GeoPulseConnectStatus.UNKNOWN, "Disconnected"))

    /**
     * FIFO of RTCM packets waiting to be sent. It is only read or changed while rtcmLock is held,
     * so only one callback chunks and sends at a time.
     */
    private val rtcm = mutableListOf<ByteArray>()
    private val rtcmLock = Mutex()
    /**
     * Largest chunk handed to sendRtcmByte in one call.
     */
    private val maxPacketSize = 509

    private fun connectSocket(){
        // When there is no network, the user gets an error snackbar and no connection is
        // attempted.
        if (!connectivityManagerRepository.isNetworkAvailable()){
            geodNetStatus.value = ConnectStatusModel(GeoPulseConnectStatus.DISCONNECTED, "Disconnected")
            resourceUseCase.setSnackBarContent(
                SnackBarContentBean("The current network is unavailable, please check the mobile network.", showType = SnackBarType.ERROR_MESSAGE)
            )
            return
        }

        GlobalScope.launch (Dispatchers.IO){
            // Prefers deviceNo from the stored bind info. It falls back to the name of the
            // connected Bluetooth device.
            val deviceNo = appInfoStoreRepository.deviceBindInfo.firstOrNull()?.deviceNo ?: connectBluetoothDevice.value?.name ?: ""
            ntripRepository.connectToNtrip(deviceNo,{ rtcmData ->
                GlobalScope.launch{
                    try {
                        // RTCM goes to the cache file only while navigation is running. The data
                        // is queued for Bluetooth either way.
                        if (resourceUseCase.startNavigation.value){
                            fileManageRepository.storeRtcmDataToCacheFile(rtcmData)
                        }
                        // Each callback sends rtcm[0], the oldest queued packet, which is not
                        // always the one that just arrived. One callback at a time uses the queue.
                        rtcmLock.withLock {
                            rtcm.add(rtcmData)
                            if (rtcm.size > 0) {
                                var start = 0

                                // 分包发送 rtcm 数据
                                while (start < rtcm[0].size) {
                                    // For a 1200-byte packet the chunks cover 0–509, 509–1018 and
                                    // 1018–1200, giving 509, 509 and 182 bytes.
                                    val end = min(start + maxPacketSize, rtcm[0].size)
                                    val chunk = rtcm[0].copyOfRange(start, end)
                                    bluetoothUseCase.sendRtcmByte(chunk)

                                    // 可选：添加延迟，避免发送太快
                                    try {
                                        // Blocks the thread for 80 ms after each chunk while
                                        // rtcmLock is held. A three-chunk packet therefore keeps
                                        // the queue locked for about 240 ms, and later callbacks
                                        // wait.
                                        Thread.sleep(80)
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }

                                    // 更新起始位置
                                    start = end
                                }
                                // The loop only exits once start reaches the size, so the head
                                // packet is removed after it has been fully sent.
                                if (start >= rtcm[0].size){
                                    rtcm.removeAt(0)
                                }
                            }
                        }
                    }catch (e :Throwable){

                    }
                }
            },{ connectStatusModel ->
                geodNetStatus.value = connectStatusModel
            })
        }

    }


    private fun observeBluetoothStates(){
        GlobalScope.launch {
            // collectLatest cancels the handling of an older state when a newer one arrives. The
            // connect mode is read fresh for each state.
            bluetoothStates.collectLatest {
                if (geodnetConnectMode.first() == GeodNetConnectMode.APP_MODE && !resourceUseCase.isCurrentBindPage.value){
                    if(it == BluetoothStates.CONNECTED  ){
                        connectSocket()
                    }
                    if (it == BluetoothStates.DISCONNECTED  ){
                        disconnectToNtrip()
                    }
                }
            }
        }
    }

    private fun observeDeviceGGA(){
        GlobalScope.launch(Dispatchers.IO) {
            nmeaAnalyzeRepository.deviceGGAData.collectLatest {
                // GGA is forwarded only in APP_MODE with an established connection. Empty
                // sentences are logged but not sent.
                if (geodnetConnectMode.first() == GeodNetConnectMode.APP_MODE && geodNetStatus.value.connectStatus == GeoPulseConnectStatus.CONNECTED){
                    LogUtils.e("socket connect ntrip ---->   ${it.gga}")
                    if (it.gga.isNotEmpty() ) ntripRepository.sendGGAToNtrip(it.gga)
                }
            }
        }
    }

    override fun connectToNtrip() {
        GlobalScope.launch{
            // Does nothing unless Bluetooth is currently connected. Otherwise the connection is
            // opened later by observeBluetoothStates when the state becomes CONNECTED.
            if (bluetoothStates.value == BluetoothStates.CONNECTED){
                connectSocket()
            }
        }
    }

    override fun disconnectToNtrip() {
        GlobalScope.launch{
            ntripRepository.disconnectNtrip()
        }
    }

    /**
     * Starts both long-running collectors. Each call launches another pair, so repeated calls
     * produce duplicate connects and duplicate GGA sends.
     */
    override fun initObserve() {
        observeBluetoothStates()
        observeDeviceGGA()

        LogUtils.i("socket connect ntrip ---->RtcmUseCase init ")
    }
}
