package app.common.util

import android.util.Log

/** The app's log: lines under one tag. */
object AppLogger {
    private const val TAG = "Valmera"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }
}
