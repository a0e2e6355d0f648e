/*
 * Posts an OtaRequest to the ota/all/version endpoint and wraps the outcome in a Response: a
 * decoded OtaVersion when the status is a success, otherwise a Failure carrying the error body
 * text or the caught exception.
 */
package com.priteno.depinbooster.network.ota

import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.readBytes
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

class OtaNetworkSource(
    private val httpClient: HttpClient,
) {
    suspend fun getOtaVersion(
        request: OtaRequest,
    ): Response<OtaVersion> {
        return try {
            val rawResponse = httpClient.post("ota/all/version") {
                setBody(request)
            }
            if (rawResponse.status.isSuccess()) {
                val response: OtaVersion = rawResponse.body()
                Response.Success(response)
            } else {
                LogUtils.e("数据解析错误->")
                Response.Failure(message = String(rawResponse.readBytes()))
            }
        } catch (e: Throwable) {
            LogUtils.e("数据解析错误->${e.message}")
            // Errors and coroutine cancellation are rethrown instead of becoming a Failure, so
            // cancelling the caller still stops this call.
            if (e is Error) throw e
            if (e is CancellationException) throw e
            Response.Failure(e)
        }
    }

    companion object
}
