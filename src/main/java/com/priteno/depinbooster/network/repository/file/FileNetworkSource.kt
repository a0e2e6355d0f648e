/*
 * Uploads a file and posts file metadata through two HTTP clients, turning each exchange into a
 * Response. Both methods take the same path: a POST, then a check of the HTTP status, then
 * decoding a BaseResult envelope whose own status code decides Success or Failure. A non-success
 * HTTP reply becomes a Failure carrying the raw body text. Thrown exceptions become a Failure too,
 * except Error and cancellation, which propagate. The two calls share no state and need no order.
 */
package com.priteno.depinbooster.network.repository.file

import com.priteno.depinbooster.network.common.BaseDataBean
import com.priteno.depinbooster.network.common.BaseResult
import com.priteno.depinbooster.network.common.isSuccess
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import java.io.File
import java.util.concurrent.CancellationException

/**
 * The upload uses fileHttpClient and the info call uses httpClient.
 */
class FileNetworkSource(
    private val httpClient: HttpClient,
    private val fileHttpClient: HttpClient,
) {

    /**
     * Sends the file as one multipart part named after the file, and also passes the name and a
     * RELEASE type in the query string.
     */
    suspend fun uploadFileHttps(
        file: File
    ): Response<BaseDataBean> {
        return try {
            val response: HttpResponse = fileHttpClient.post(
                urlString = "upload?fileName=${file.name}&fileType=RELEASE",
                block = {
                    setBody(
                        body = MultiPartFormDataContent(
                            formData {
                                // readBytes loads the whole file into memory while the request is
                                // built, so a missing or unreadable file throws here and is
                                // returned as Failure(throwable).
                                append(
                                    file.name,
                                    file.readBytes(),
                                    Headers.build {
                                        append(
                                            HttpHeaders.ContentType,
                                            ContentType.Application.OctetStream.toString()
                                        )
                                        append(
                                            HttpHeaders.ContentDisposition,
                                            "filename=\"${file.name}\""
                                        )
                                    }
                                )
                            }
                        )
                    )
                }
            )

            // Success is checked at two levels: first the HTTP status, then the envelope's
            // statusCode, so a 2xx reply with a failing statusCode yields Failure(errorCode,
            // message).
            if (response.status.isSuccess()) {
                val result: BaseResult<BaseDataBean> = response.body()
                if (result.statusCode.isSuccess()) {
                    Response.Success(result.data)
                } else {
                    Response.Failure(errorCode = result.statusCode, message = result.message)
                }
            } else {
                LogUtils.e("数据解析错误->")
                // On a non-success status the body is not decoded as BaseResult but read as UTF-8
                // text, so an error page becomes the failure message.
                Response.Failure(message = String(response.readBytes(), Charsets.UTF_8))
            }
        } catch (e: Throwable) {
            LogUtils.e("数据解析错误->${e.message}")
            // Rethrowing CancellationException lets coroutine cancellation propagate instead of
            // turning it into a Failure, and Errors are likewise never wrapped as results.
            if (e is Error) throw e
            else if (e is CancellationException) throw e
            else Response.Failure(throwable = e)
        }
    }


    /**
     * Handles the status the same way as uploadFileHttps, but sends the info object itself as the
     * body and expects a String payload in the envelope.
     */
    suspend fun uploadFileInfo(
        info: UploadFileInfo
    ): Response<String> {
        return try {
            val response: HttpResponse = httpClient.post(
                urlString = "api/uploadRTKFileInfo",
                block = { setBody(body = info) }
            )

            if (response.status.isSuccess()) {
                val result: BaseResult<String> = response.body()
                if (result.statusCode.isSuccess()) {
                    Response.Success(result.data)
                } else {
                    Response.Failure(errorCode = result.statusCode, message = result.message)
                }
            } else {
                LogUtils.e("数据解析错误->")
                Response.Failure(message = String(response.readBytes(), Charsets.UTF_8))
            }
        } catch (e: Throwable) {
            LogUtils.e("数据解析错误->${e.message}")
            if (e is Error) throw e
            else if (e is CancellationException) throw e
            else Response.Failure(throwable = e)
        }
    }

    companion object
}
