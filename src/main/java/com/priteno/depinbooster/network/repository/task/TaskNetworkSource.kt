/*
 * Sends task requests through the injected Ktor client and turns each reply into a Response. Both
 * methods check in two stages: the HTTP status first, then the statusCode inside the decoded
 * BaseResult envelope. A non-2xx reply becomes a Failure that carries the raw body text. Any other
 * thrown exception is logged and becomes a Failure, while Error and cancellation are rethrown. The
 * methods share only the client, so they can be called in any order.
 */
package com.priteno.depinbooster.network.repository.task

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

/**
 * 接口调用网络层
 */
class TaskNetworkSource(private val httpClient: HttpClient) {
    suspend fun queryFixInfo(request: QueryFixInfoRequest): Response<List<TaskItemInfo>> =
        runCatching {
            httpClient.post("api/getFixInfo") {
                setBody(request)
            }.run {
                when (status.isSuccess()) {
                    true -> {
                        body<BaseResult<List<TaskItemInfo>>>().run {
                            // This is the project's own isSuccess on the envelope code, not
                            // Ktor's, so an HTTP 200 reply can still produce a Failure with the
                            // server's message and statusCode.
                            when (statusCode.isSuccess()) {
                                true -> Response.Success(data)
                                false -> Response.Failure(message = message, errorCode = statusCode)
                            }
                        }
                    }

                    false -> {
                        LogUtils.e("数据解析错误->")
                        // The body bytes are decoded with the platform default charset, and no
                        // errorCode is set on this branch.
                        Response.Failure(message = String(readBytes()))
                    }
                }
            }
        }.getOrElse {
            // Logging runs before the type check, so Error and cancellation are logged too before
            // they are rethrown.
            LogUtils.e("数据解析错误->${it.message}")
            when (it) {
                // Error 与协程取消异常直接抛出，其余转为失败结果
                is Error, is CancellationException -> throw it
                else -> Response.Failure(it)
            }
        }

    /**
     * This method mirrors queryFixInfo except for the path and payload types, so a change to the
     * error handling must be made in both.
     */
    suspend fun uploadFixTask(request: UploadTaskRequest): Response<UploadTaskResponse> =
        runCatching {
            httpClient.post("api/fix") {
                setBody(request)
            }.run {
                when (status.isSuccess()) {
                    true -> {
                        body<BaseResult<UploadTaskResponse>>().run {
                            when (statusCode.isSuccess()) {
                                true -> Response.Success(data)
                                false -> Response.Failure(message = message, errorCode = statusCode)
                            }
                        }
                    }

                    false -> {
                        LogUtils.e("数据解析错误->")
                        Response.Failure(message = String(readBytes()))
                    }
                }
            }
        }.getOrElse {
            LogUtils.e("数据解析错误->${it.message}")
            when (it) {
                // Error 与协程取消异常直接抛出，其余转为失败结果
                is Error, is CancellationException -> throw it
                else -> Response.Failure(it)
            }
        }

    companion object
}
