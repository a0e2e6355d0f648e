/*
 * Wraps five POST endpoints as suspend functions that each turn a Ktor call into a Response. Each
 * method sends its optional request object as the body, then checks two levels: the HTTP status
 * first, then the statusCode inside the decoded BaseResult envelope. Only when both pass is
 * result.data wrapped in Success. Otherwise a Failure carries the server message and code, the raw
 * response text, or the caught exception. The class holds no state beyond the shared HttpClient,
 * so its methods can be called in any order.
 */
package com.priteno.depinbooster.network.repository.mine

import com.priteno.depinbooster.network.common.BaseDataBean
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
 * Endpoint paths are relative, so the host they reach comes from the injected client's
 * configuration.
 */
class MineNetworkSource(
    private val httpClient: HttpClient
) {

    /**
     * The try is an expression, so whichever branch or catch finishes supplies the return value.
     */
    suspend fun getIncomes(incomes: QueryIncomes?): Response<Incomes> = try {
        val httpResponse = httpClient.post("api/getIncomes") {
            this.setBody(incomes)
        }
        // A non-2xx status skips envelope decoding entirely. For example, a 500 yields a Failure
        // whose message is the response body text.
        if (httpResponse.status.isSuccess()) {
            val result = httpResponse.body<BaseResult<Incomes>>()
            // An HTTP 200 can still end in Failure when the envelope's statusCode reports an
            // error. That code is passed on as errorCode together with the server's message.
            if (result.statusCode.isSuccess()) {
                Response.Success(result.data)
            } else {
                Response.Failure(message = result.message, errorCode = result.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            // The body bytes are decoded as UTF-8 into the message, and no errorCode is set on
            // this path.
            Response.Failure(message = String(httpResponse.readBytes()))
        }
    } catch (e: Throwable) {
        // Logging happens before the rethrow checks, so rethrown errors and cancellations are also
        // logged.
        LogUtils.e("数据解析错误->" + e.message)
        // JVM Errors propagate instead of being turned into a Failure.
        if (e is Error) throw e
        // Cancellation is rethrown so a cancelled coroutine stops rather than carrying on as if
        // the request had merely failed.
        if (e is CancellationException) throw e
        // Any other exception, including network failures and body deserialization errors, becomes
        // a Failure holding the throwable.
        Response.Failure(throwable = e)
    }

    /**
     * Follows the same status, statusCode and exception rules as getIncomes.
     */
    suspend fun queryUserInfo(request: QueryUserInfoRequest?): Response<UserInfoData> = try {
        val httpResponse = httpClient.post("api/getUserInfo") {
            this.setBody(request)
        }
        if (httpResponse.status.isSuccess()) {
            val result = httpResponse.body<BaseResult<UserInfoData>>()
            if (result.statusCode.isSuccess()) {
                Response.Success(result.data)
            } else {
                Response.Failure(message = result.message, errorCode = result.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            Response.Failure(message = String(httpResponse.readBytes()))
        }
    } catch (e: Throwable) {
        LogUtils.e("数据解析错误->" + e.message)
        if (e is Error) throw e
        if (e is CancellationException) throw e
        Response.Failure(throwable = e)
    }

    /**
     * Same two-level status check and exception handling as getIncomes. The decoded data is a
     * BaseDataBean.
     */
    suspend fun setUserInfo(request: SetUserInfoRequest?): Response<BaseDataBean> = try {
        val httpResponse = httpClient.post("api/setUserInfo") {
            this.setBody(request)
        }
        if (httpResponse.status.isSuccess()) {
            val result = httpResponse.body<BaseResult<BaseDataBean>>()
            if (result.statusCode.isSuccess()) {
                Response.Success(result.data)
            } else {
                Response.Failure(message = result.message, errorCode = result.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            Response.Failure(message = String(httpResponse.readBytes()))
        }
    } catch (e: Throwable) {
        LogUtils.e("数据解析错误->" + e.message)
        if (e is Error) throw e
        if (e is CancellationException) throw e
        Response.Failure(throwable = e)
    }

    /**
     * Takes the same request type as queryUserInfo. Success holds the transaction list exactly as
     * decoded from the envelope's data.
     */
    suspend fun transactions(request: QueryUserInfoRequest?): Response<List<TransactionsRecordsMode>> = try {
        val httpResponse = httpClient.post("api/getTransactions") {
            this.setBody(request)
        }
        if (httpResponse.status.isSuccess()) {
            val result = httpResponse.body<BaseResult<List<TransactionsRecordsMode>>>()
            if (result.statusCode.isSuccess()) {
                Response.Success(result.data)
            } else {
                Response.Failure(message = result.message, errorCode = result.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            Response.Failure(message = String(httpResponse.readBytes()))
        }
    } catch (e: Throwable) {
        LogUtils.e("数据解析错误->" + e.message)
        if (e is Error) throw e
        if (e is CancellationException) throw e
        Response.Failure(throwable = e)
    }

    /**
     * Same flow as getIncomes. The two-level check means a withdrawal counts as successful only
     * when both the HTTP status and the envelope statusCode pass.
     */
    suspend fun withdraw(request: WithdrawRequest?): Response<BaseDataBean> = try {
        val httpResponse = httpClient.post("api/withdraw") {
            this.setBody(request)
        }
        if (httpResponse.status.isSuccess()) {
            val result = httpResponse.body<BaseResult<BaseDataBean>>()
            if (result.statusCode.isSuccess()) {
                Response.Success(result.data)
            } else {
                Response.Failure(message = result.message, errorCode = result.statusCode)
            }
        } else {
            LogUtils.e("数据解析错误->")
            Response.Failure(message = String(httpResponse.readBytes()))
        }
    } catch (e: Throwable) {
        LogUtils.e("数据解析错误->" + e.message)
        if (e is Error) throw e
        if (e is CancellationException) throw e
        Response.Failure(throwable = e)
    }

    companion object
}
