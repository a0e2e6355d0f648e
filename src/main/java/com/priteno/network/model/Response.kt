/*
 * Models a call result as Success with nullable data, or Failure with an optional throwable, an
 * optional message and an error code.
 */
package com.priteno.network.model

import androidx.annotation.Keep

@Keep
sealed class Response<T> {
    data class Success<T>(val data: T?) : Response<T>()
    data class Failure<T>(
        val throwable: Throwable? = null,
        val message: String? = null,
        val errorCode: Int = -1,
    ) : Response<T>()

    /**
     * Success data, including null, goes to transform; Failure is rebuilt under the new type with
     * the same fields.
     */
    fun <R> map(transform: (T?) -> R): Response<R> {
        return when (this) {
            is Success -> Success(transform(data))
            is Failure -> Failure(
                throwable = throwable,
                message = message,
                errorCode = errorCode
            )
        }
    }

}
