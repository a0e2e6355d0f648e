/*
 * Runs an NTRIP client over a plain TCP socket, using caster settings read from shared
 * preferences. It sends a GET with Basic credentials for the mount point, then reads the reply on
 * the calling thread. A chunk containing "200 OK" reports CONNECTED, and every other chunk goes to
 * the receive callback. While running, any failure closes the socket and retries, and GGA
 * sentences share the same output stream.
 */
package com.priteno.depinbooster.network.ntrip

import android.util.Base64
import com.priteno.depinbooster.bean.NtripBean
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import com.priteno.geopulse.config.GeoPulseConnectStatus
import com.priteno.geopulse.model.ConnectStatusModel
import com.priteno.utils.LogUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.Socket

class NtripNetworkSource(private val sharePreferenceUseCase: SharePreferenceUseCase) {

    private var ntripBean: NtripBean = sharePreferenceUseCase.getNtripBean()
    private var host: String = ntripBean.ip
    /**
     * An empty port becomes 0, and non-numeric text makes toInt throw NumberFormatException, both
     * here and in startConnect.
     */
    private var port: Int = if (ntripBean.port.isEmpty()) 0 else ntripBean.port.toInt()
    private var mountPoint: String = ntripBean.mountPoint
    private var username: String = ntripBean.user
    private var password: String = ntripBean.password

    private var socket: Socket? = null
    private var writer: BufferedWriter? = null
    private var inputStream: InputStream? = null

    private var receiveChangeCall: ((ByteArray) -> Unit)? = null
    private var receiveGeodNetChange: ((ConnectStatusModel) -> Unit)? = null

    private var isRunning = false  //是否正在运行
    private var isReconnecting = false //是否正在重连
    private var isConnectSuccess = false //是否ntrip服务连接成功
    /**
     * With 1000 attempts 3000 ms apart, retries can spend about 3,000 seconds (roughly 50 minutes)
     * sleeping before giving up.
     */
    private val reconnectMaxNum = 1000
    private var reconnectNum = 0
    private val reconnectDelayMs = 3000L
    private var bufferedOutputStream: BufferedOutputStream? = null
    private var bufferedInputStream: BufferedInputStream? = null

    /**
     * NO_WRAP keeps the Base64 text free of line breaks, so the Authorization header stays on one
     * line.
     */
    private fun getAuthorization(user: String, pwd: String): String {
        val credentials = "$user:$pwd".toByteArray()
        return Base64.encodeToString(credentials, Base64.NO_WRAP)
    }

    /**
     * This blocks the caller because the connect path ends in the read loop. It returns only after
     * the stream ends and any retries finish or are stopped.
     */
    fun startConnect(
        connectDeviceName: String,
        onReceive: (ByteArray) -> Unit,
        receiveGeodNet: (ConnectStatusModel) -> Unit
    ) {
        ntripBean = sharePreferenceUseCase.getNtripBean()
        host = ntripBean.ip
        port = if (ntripBean.port.isEmpty()) 0 else ntripBean.port.toInt()
        mountPoint = ntripBean.mountPoint
        // Stored credentials come first; otherwise the device name is used, prefixed once. "ABC"
        // gives user "GEOPULSE_ABC", "GEOPULSE_ABC" stays as it is, and the password falls back to
        // the raw device name.
        username = if (ntripBean.user.isNotEmpty()) ntripBean.user else if (connectDeviceName.startsWith("GEOPULSE_")) connectDeviceName else "GEOPULSE_$connectDeviceName"
        password = if (ntripBean.password.isNotEmpty()) ntripBean.password else connectDeviceName
        LogUtils.e("ntrip config ----> username:$username  password:****")
        isRunning = true
        receiveChangeCall = onReceive
        receiveGeodNetChange = receiveGeodNet
        connectSocketToNtrip()
    }


    /**
     * DISCONNECTED is reported only when isRunning is false, that is, after stopConnect, so
     * nothing is reported between retries. Closing the socket also makes a read blocked on another
     * thread fail.
     */
    private fun closeSocket() {
        runCatching {
            socket?.close()
            writer?.close()
            inputStream?.close()
            isConnectSuccess = false
            if (!isRunning) receiveGeodNetChange?.invoke(
                ConnectStatusModel(GeoPulseConnectStatus.DISCONNECTED, "Disconnected")
            )
        }.onFailure {
            LogUtils.i("socket connect ntrip ----> closeSocket fail: ${it.message}} ")
        }
    }

    private fun connectSocketToNtrip() {
        runCatching {
            LogUtils.i("socket connect ntrip ---->  connect connectSocketToNtrip")
            socket = Socket(host, port)
            writer = BufferedWriter(OutputStreamWriter(socket!!.getOutputStream()))
            inputStream = socket?.getInputStream()
            bufferedOutputStream = BufferedOutputStream(socket?.getOutputStream())
            bufferedInputStream = BufferedInputStream(socket?.getInputStream())
            // CONNECTING is reported on the first attempt only. Retries report nothing until "200
            // OK" arrives.
            if (!isReconnecting) receiveGeodNetChange?.invoke(
                ConnectStatusModel(
                    GeoPulseConnectStatus.CONNECTING,
                    "Connecting"
                )
            )
            sendNtripHeaderRequest()
            receiveRtcmData()
        }.onFailure {
            LogUtils.i("socket connect ntrip ----> connect Ntrip Error $it")
            handleDisconnection()
        }
    }

    /**
     * This may run nested inside a retry. While isReconnecting is set, it only closes the socket,
     * and the outer reconnect loop makes the next attempt instead of a second loop starting.
     */
    private fun handleDisconnection() {
        closeSocket()
        LogUtils.i("socket connect ntrip ---->  handleDisconnection ${isRunning && !isReconnecting}    isRunning:${isRunning}  !isReconnecting:${!isReconnecting}  ")
        if (isRunning && !isReconnecting && reconnectNum < reconnectMaxNum) {
            isReconnecting = true
            reconnect()
        }
    }

    private fun receiveRtcmData() {
        runCatching {
            val buffer = ByteArray(4096)
            var bytesRead: Int
            while ((bufferedInputStream?.read(buffer).also {
                    bytesRead = it ?: -1
                }) != -1) {
                // Only the filled part is passed on: a 512-byte read yields a 512-byte copy,
                // because the next read reuses the buffer.
                val bytes = buffer.copyOfRange(0, bytesRead)
                val message = String(bytes)
                LogUtils.i("socket connect ntrip ----> inputStream message: $message ")
                // Any chunk whose text contains "200 OK" counts as an accepted login and is not
                // forwarded. It resets the retry count and enables sendGGAToNtrip.
                if (message.contains("200 OK")) {
                    reconnectNum = 0
                    isReconnecting = false
                    isConnectSuccess = true
                    receiveGeodNetChange?.invoke(
                        ConnectStatusModel(
                            GeoPulseConnectStatus.CONNECTED,
                            "Connected"
                        )
                    )
                } else receiveChangeCall?.invoke(bytes)
            }
            // The caster closed the stream, e.g. after refusing the login.
            handleDisconnection()
        }.onFailure {
            handleDisconnection()
            LogUtils.i("socket connect ntrip ----> inputStream inputStream data fail: ${it.message}} ")
        }
    }

    private fun reconnect() {
        LogUtils.i("socket connect ntrip ---->  reconnect $isReconnecting")
        // Attempts follow one another in this loop, a pause apart, until one is answered with
        // "200 OK", the client stops or the attempts run out.
        while (isReconnecting && isRunning && reconnectNum < reconnectMaxNum) {
            reconnectNum++
            LogUtils.i("socket connect ntrip ---->  reconnect")
            // The delay comes before every attempt, so even the first retry after a drop waits 3
            // seconds.
            Thread.sleep(reconnectDelayMs)
            connectSocketToNtrip()
        }
        isReconnecting = false
    }

    private fun sendNtripHeaderRequest() {
        runCatching {
            // trimIndent drops the blank first and last lines and empties the two indented blank
            // lines, so the text ends in two newlines, which become the CRLF CRLF that ends the
            // header.
            val request = """
                GET /$mountPoint HTTP/1.1
                Host: $host
                Authorization: Basic ${getAuthorization(username, password)}
                Ntrip-Version: Ntrip/2.0
                User-Agent: NTRIP Android Client
                Connection: close
                
                
                """.trimIndent().replace("\n", "\r\n")
            bufferedOutputStream?.write(request.toByteArray())
            bufferedOutputStream?.flush()
            LogUtils.i("socket connect ntrip ---->  send data\r\n ${request.replace(getAuthorization(username, password), "****")}  $username, ****")
        }.onFailure {
            LogUtils.i("socket connect ntrip ---->  send data fail：${it.message}")
            handleDisconnection()
        }
    }

    /**
     * Synchronized so that sentences from different callers don't interleave on the stream. The
     * reader thread never takes this lock.
     */
    @Synchronized
    fun sendGGAToNtrip(deviceGGA: String) {
        // Before "200 OK" or after a stop, the sentence is dropped rather than queued.
        if (isRunning && isConnectSuccess && socket != null) {
            val socket = this.socket!!
            LogUtils.i(
                "socket connect ntrip ----> socket status：${socket.isConnected}   ${!socket.isClosed}  send gga data $deviceGGA "
            )
            if (socket.isConnected) {
                runCatching {
                    bufferedOutputStream?.write(deviceGGA.toByteArray(Charsets.UTF_8))

                    bufferedOutputStream?.write("\r\n".toByteArray(Charsets.UTF_8))
                    bufferedOutputStream?.flush()
                }.onFailure {
                    LogUtils.i("socket connect ntrip ---->  send gga data fail：${it.message}")
                    // Closing the socket ends the reader's read, and the reader thread reconnects.
                    runCatching { socket.close() }
                }
            }
        }
    }

    /**
     * isRunning is cleared first so that the close below reports DISCONNECTED and the read failure
     * it causes starts no retry. A running reconnect loop exits at its next check.
     */
    fun stopConnect() {
        isRunning = false
        receiveChangeCall = null
        reconnectNum = 0
        closeSocket()
    }

    companion object
}
