package app.common.util

import android.util.Log

/** Logs an error that the caller recovers from. */
fun logError(error: Throwable) {
    Log.e("Valmera", error.message, error)
}
