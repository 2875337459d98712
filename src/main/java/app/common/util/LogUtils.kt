package app.common.util

import android.util.Log

/** Logs an exception that the caller recovers from. */
object LogUtils {
    @JvmStatic
    fun logException(e: Throwable) {
        Log.e("Valmera", e.message, e)
    }
}
