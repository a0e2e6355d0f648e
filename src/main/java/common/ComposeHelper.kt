package common

import com.priteno.utils.LogUtils

/**
 * Logs a caught throwable through the given log, message first.
 */
object ComposeHelper {
    fun logError(msg: String, t: Throwable, log: LogUtils) {
        log.e(msg + t.message)
    }
}
