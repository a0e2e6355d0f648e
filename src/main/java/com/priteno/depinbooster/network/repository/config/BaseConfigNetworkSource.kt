/*
 * Fetches the app configuration with a POST request and turns the outcome into a Response. A
 * non-success HTTP status gives a failure carrying the raw body text. A success status is parsed
 * into a BaseResult, and that envelope's own status code then picks success or failure.
 */
package com.priteno.depinbooster.network.repository.config

import com.priteno.depinbooster.network.common.BaseResult
import com.priteno.depinbooster.network.common.isSuccess
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.statement.readBytes
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

class BaseConfigNetworkSource(private val httpClient: HttpClient) {
    suspend fun baseConfig(): Response<AppConfigInfo?> {
        return try {
            val response = httpClient.post("api/getAppConfig")
            if (response.status.isSuccess()) {
                val result = response.body<BaseResult<AppConfigInfo>>()
                if (result.statusCode.isSuccess())
                    Response.Success(result.data)
                else
                    Response.Failure(message = result.message, errorCode = result.statusCode)
            } else {
                LogUtils.e("数据解析错误->")
                Response.Failure(message = String(response.readBytes(), Charsets.UTF_8))
            }
        } catch (e: Throwable) {
            LogUtils.e("数据解析错误->${e.message}")
            // Errors and coroutine cancellation are not turned into a failure response
            if (e is Error) throw e
            if (e is CancellationException) throw e
            // Any other exception, including network and body parsing errors, becomes a failure
            // that holds the throwable, so callers receive it as a value.
            Response.Failure(throwable = e)
        }
    }

    companion object
}
