/*
 * Wraps four email endpoints, each a POST of an optional EmailCodeRequest, and turns every outcome
 * into a Response instead of an exception. A call passes through three checks: HTTP status, then
 * the statusCode inside the decoded BaseResult, then a catch-all for thrown exceptions. Only a
 * success at both status levels yields Response.Success. The four methods differ only in endpoint
 * path and payload type, and share no state beyond the injected HttpClient.
 */
package com.priteno.depinbooster.network.repository.email

import com.priteno.depinbooster.network.common.BaseResult
import com.priteno.depinbooster.network.common.isSuccess
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.readBytes
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

class EmailNetworkSource(private val httpClient: HttpClient) {

    /**
     * Returns Success with the server's data only when both the HTTP status and the BaseResult
     * statusCode report success. A request whose HTTP status succeeds but whose statusCode does
     * not gives a Failure carrying the server's message and that code.
     */
    suspend fun bindEmail(request: EmailCodeRequest?): Response<String> = runCatching {
        val response = httpClient.post("/api/bindingEmail") {
            setBody(request)
        }
        if (response.status.isSuccess()) {
            // Decoding may throw, for example on malformed JSON; the throwable then reaches
            // getOrElse and becomes Failure(throwable).
            val data: BaseResult<String> = response.body()
            if (data.statusCode.isSuccess()) {
                Response.Success(data.data)
            } else {
                Response.Failure(message = data.message, errorCode = data.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            // On an HTTP error the raw body is read as text and used as the message, so no
            // errorCode is set in this branch.
            Response.Failure(message = String(response.readBytes()))
        }
    }.getOrElse { e ->
        LogUtils.e("数据解析错误->${e.message}")
        // Fatal errors and cancellation are not turned into a failure response
        if (e is Error) throw e
        if (e is CancellationException) throw e
        // Ordinary exceptions, such as network or serialization errors, end up here after logging.
        Response.Failure(throwable = e)
    }

    /**
     * Same flow as bindEmail, but the payload is decoded as Boolean.
     */
    suspend fun getEmailBindInfo(request: EmailCodeRequest?): Response<Boolean> = runCatching {
        val response = httpClient.post("/api/getEBindingInfo") {
            setBody(request)
        }
        if (response.status.isSuccess()) {
            val data: BaseResult<Boolean> = response.body()
            if (data.statusCode.isSuccess()) {
                Response.Success(data.data)
            } else {
                Response.Failure(message = data.message, errorCode = data.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            Response.Failure(message = String(response.readBytes()))
        }
    }.getOrElse { e ->
        LogUtils.e("数据解析错误->${e.message}")
        if (e is Error) throw e
        if (e is CancellationException) throw e
        Response.Failure(throwable = e)
    }

    /**
     * Same flow as bindEmail against the code-sending endpoint.
     */
    suspend fun getEmailCode(request: EmailCodeRequest?): Response<String> = runCatching {
        val response = httpClient.post("/api/sendEvcode") {
            setBody(request)
        }
        if (response.status.isSuccess()) {
            val data: BaseResult<String> = response.body()
            if (data.statusCode.isSuccess()) {
                Response.Success(data.data)
            } else {
                Response.Failure(message = data.message, errorCode = data.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            Response.Failure(message = String(response.readBytes()))
        }
    }.getOrElse { e ->
        LogUtils.e("数据解析错误->${e.message}")
        if (e is Error) throw e
        if (e is CancellationException) throw e
        Response.Failure(throwable = e)
    }

    /**
     * Same flow as bindEmail against the code-checking endpoint; success depends only on the two
     * status checks, not on the returned string.
     */
    suspend fun verificationEmail(request: EmailCodeRequest?): Response<String> = runCatching {
        val response = httpClient.post("/api/checkEvcode") {
            setBody(request)
        }
        if (response.status.isSuccess()) {
            val data: BaseResult<String> = response.body()
            if (data.statusCode.isSuccess()) {
                Response.Success(data.data)
            } else {
                Response.Failure(message = data.message, errorCode = data.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            Response.Failure(message = String(response.readBytes()))
        }
    }.getOrElse { e ->
        LogUtils.e("数据解析错误->${e.message}")
        if (e is Error) throw e
        if (e is CancellationException) throw e
        Response.Failure(throwable = e)
    }

    companion object
}
