package app.common.util

import android.util.Log

/** The app's log: debug lines under one tag. */
object AppLogger {

    private const val TAG = "Valmera"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
