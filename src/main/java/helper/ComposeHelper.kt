package helper

import com.priteno.utils.LogUtils

/**
 * Logs a caught throwable through the given log, and joins command strings.
 */
object ComposeHelper {
    fun logError(msg: String, t: Throwable, log: LogUtils) {
        log.e(msg + t.message)
    }

    @JvmStatic
    fun concat(first: String, second: String): String = first + second
}
