package app.common.util

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI

/** The app's one hold on the CleverTap analytics API. */
class CleverTapSingleton {
    fun getCleverTapApi(context: Context): CleverTapAPI? = CleverTapAPI.getDefaultInstance(context)
}
