/*
 * Sends three device-related POST requests through the shared Ktor client and turns each reply
 * into a Response. Every method runs the same two-level check. The HTTP status is checked first,
 * then the statusCode inside the decoded BaseResult envelope. Only when both pass does the method
 * return Success with the envelope's data. Any thrown exception becomes a Failure that carries it,
 * except Errors and cancellation, which propagate to the caller.
 */
package com.priteno.depinbooster.network.repository.decevice

import com.priteno.depinbooster.network.common.BaseDataBean
import com.priteno.depinbooster.network.common.BaseResult
import com.priteno.depinbooster.network.common.isSuccess
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

class DeviceNetworkSource(private val httpClient: HttpClient) {

  suspend fun bindDevice(request: DeviceBindRequest): Response<BaseDataBean> {
    return try {
      val response: HttpResponse = httpClient.post("api/binding") {
        setBody(request)
      }
      if (response.status.isSuccess()) {
        val data = response.body<BaseResult<BaseDataBean>>()
        // A 2xx reply can still hold an application-level failure, so the envelope's own
        // statusCode decides the outcome, and its message and statusCode are passed on as
        // errorCode.
        if (data.statusCode.isSuccess()) {
          Response.Success(data.data)
        } else {
          Response.Failure(
            message = data.message,
            errorCode = data.statusCode
          )
        }
      } else {
        // On a non-2xx status the body is not decoded as BaseResult; its raw bytes are read as
        // text and returned as the message, with no errorCode.
        LogUtils.e("数据解析错误->")
        Response.Failure(
          message = String(response.readBytes())
        )
      }
    } catch (e: Throwable) {
      LogUtils.e("数据解析错误->${e.message}")
      // Errors and cancellation are rethrown so coroutine cancellation still reaches the caller;
      // anything else, including a body() decode failure, is wrapped as a Failure.
      if (e is Error) throw e
      if (e is CancellationException) throw e
      Response.Failure(
        throwable = e
      )
    }
  }

  suspend fun queryBindDeviceInfo(request: QueryDeviceBindRequest): Response<DeviceBindInfoData> {
    return try {
      // Same flow as bindDevice, but the envelope's data decodes as DeviceBindInfoData.
      val response: HttpResponse = httpClient.post("api/getHyfixInfo") {
        setBody(request)
      }
      if (response.status.isSuccess()) {
        val data = response.body<BaseResult<DeviceBindInfoData>>()
        if (data.statusCode.isSuccess()) {
          Response.Success(data.data)
        } else {
          Response.Failure(
            message = data.message,
            errorCode = data.statusCode
          )
        }
      } else {
        LogUtils.e("数据解析错误->")
        Response.Failure(
          message = String(response.readBytes())
        )
      }
    } catch (e: Throwable) {
      LogUtils.e("数据解析错误->${e.message}")
      if (e is Error) throw e
      if (e is CancellationException) throw e
      Response.Failure(
        throwable = e
      )
    }
  }

  suspend fun unbindDevice(request: DeviceUnBindRequest): Response<BaseDataBean> {
    return try {
      // Same flow as bindDevice, posting to the unbinding endpoint.
      val response: HttpResponse = httpClient.post("api/unbinding") {
        setBody(request)
      }

      if (response.status.isSuccess()) {
        val data = response.body<BaseResult<BaseDataBean>>()
        if (data.statusCode.isSuccess()) {
          Response.Success(data.data)
        } else {
          Response.Failure(
            message = data.message,
            errorCode = data.statusCode
          )
        }
      } else {
        LogUtils.e("数据解析错误->")
        Response.Failure(
          message = String(response.readBytes())
        )
      }
    } catch (e: Throwable) {
      LogUtils.e("数据解析错误->${e.message}")
      if (e is Error) throw e
      if (e is CancellationException) throw e
      Response.Failure(
        throwable = e
      )
    }
  }

  companion object
}
