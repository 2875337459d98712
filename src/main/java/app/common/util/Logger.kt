package app.common.util

import android.util.Log

/** Writes caught exceptions to the log. */
object Logger {
    fun logException(e: Throwable) {
        Log.e("Logger", e.message, e)
    }
}
