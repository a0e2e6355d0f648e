package helpers

import com.priteno.utils.LogUtils

/**
 * Logs a caught throwable through the given log, message first.
 */
object LogHelper {
    fun logThrowable(msg: String, t: Throwable, log: LogUtils) {
        log.e(msg + t.message)
    }
}
