/*
 * Sends device registration, device-info and GGA upload requests as HTTP POSTs and turns each
 * outcome into a Response. Register and info calls use httpClient with relative paths and unwrap a
 * BaseResult envelope. The GGA upload uses iotexHttpClient against a base URL kept in a state flow
 * that setIotexConfig replaces, so that call should follow it when the default URL is not wanted.
 * All three map a non-2xx status to a Failure carrying the raw body text, and map thrown
 * exceptions to Failure except Error and CancellationException, which are rethrown.
 */
package com.priteno.iotex.network

import com.priteno.iotex.model.IotexConfigInfo
import com.priteno.iotex.network.common.BaseResult
import com.priteno.iotex.network.common.isSuccess
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.http.isSuccess as isHttpSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CancellationException

/**
 * Relative-path calls go through httpClient, while the absolute-URL upload goes through
 * iotexHttpClient.
 */
class IoTexNetworkSource(
    private val httpClient: HttpClient,
    private val iotexHttpClient: HttpClient
) {

    /**
     * Read through value when each upload is built, so a new URL applies to the next upload but
     * not to one already sent.
     */
    private val iotexServiceUrl: MutableStateFlow<String> = MutableStateFlow("https://dragonfruit-mainnet.w3bstream.com")

    suspend fun ioTexRegister(request: IoTexRegisterRequest?): Response<String> {
        return try {
            val httpResponse: HttpResponse = httpClient.post("api/iotexDeviceRegister") {
                setBody(request)
            }
            // Success needs both a 2xx HTTP status and a successful statusCode inside the
            // envelope; a 2xx with a failing statusCode yields Failure with the envelope's
            // message.
            if (httpResponse.status.isHttpSuccess()) {
                val result: BaseResult<String> = httpResponse.body()
                if (result.statusCode.isSuccess()) {
                    Response.Success(result.data)
                } else {
                    Response.Failure(message = result.message)
                }
            } else {
                LogUtils.e("数据解析错误->")
                // The error body is not parsed, and its bytes are decoded as UTF-8 into the
                // failure message.
                val result: ByteArray = httpResponse.readBytes()
                Response.Failure(message = String(result, Charsets.UTF_8))
            }
        } catch (e: Throwable) {
            LogUtils.e("数据解析错误->${e.message}")
            // Fatal errors and coroutine cancellation are propagated, everything else becomes a failure
            if (e is Error) throw e
            if (e is CancellationException) throw e
            // Network or deserialization problems end here as Failure(e), keeping the throwable
            // instead of a message.
            Response.Failure(e)
        }
    }

    /**
     * Follows the same status, envelope and exception handling as ioTexRegister, with an IotexInfo
     * payload.
     */
    suspend fun iotexInfo(request: IotexInfoRequest?): Response<IotexInfo> {
        return try {
            val httpResponse: HttpResponse = httpClient.post("api/getIotexDeviceInfo") {
                setBody(request)
            }
            if (httpResponse.status.isHttpSuccess()) {
                val result: BaseResult<IotexInfo> = httpResponse.body()
                if (result.statusCode.isSuccess()) {
                    Response.Success(result.data)
                } else {
                    Response.Failure(message = result.message)
                }
            } else {
                LogUtils.e("数据解析错误->")
                val result: ByteArray = httpResponse.readBytes()
                Response.Failure(message = String(result, Charsets.UTF_8))
            }
        } catch (e: Throwable) {
            LogUtils.e("数据解析错误->${e.message}")
            if (e is Error) throw e
            if (e is CancellationException) throw e
            Response.Failure(e)
        }
    }

    suspend fun uploadGgaToIotex(request: IotexGGARequest?): Response<IotexLatLongResponse> {
        return try {
            val httpResponse: HttpResponse =
                iotexHttpClient.post("${iotexServiceUrl.value}/v1/task") {
                    setBody(request)
                }
            if (httpResponse.status.isHttpSuccess()) {
                // There is no envelope here, so any 2xx body is decoded straight into
                // IotexLatLongResponse with no statusCode check.
                val result: IotexLatLongResponse = httpResponse.body()
                Response.Success(result)
            } else {
                LogUtils.e("数据解析错误->")
                val result: ByteArray = httpResponse.readBytes()
                Response.Failure(message = String(result, Charsets.UTF_8))
            }
        } catch (e: Throwable) {
            LogUtils.e("数据解析错误->${e.message}")
            if (e is Error) throw e
            if (e is CancellationException) throw e
            Response.Failure(e)
        }
    }

    /**
     * The URL is stored unchecked, and "/v1/task" is appended to it, so a value ending in "/"
     * yields a "//v1/task" path.
     */
    fun setIotexConfig(iotexConfigInfo: IotexConfigInfo) {
        iotexServiceUrl.value = iotexConfigInfo.web3streamServiceUrl
    }
}
