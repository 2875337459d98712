package app.common.util

import android.util.Log

object AppLogger {
    private const val TAG = "Valmera"

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }
}
