package app.common.util

import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /** Enables or disables [view] and every view inside it, so a disabled screen takes no taps. */
    @JvmStatic
    fun setTouchEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup)
            for (i in 0 until view.childCount)
                setTouchEnabled(view.getChildAt(i), enabled)
    }
}
