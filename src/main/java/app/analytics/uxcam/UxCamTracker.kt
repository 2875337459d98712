/*
 * Wraps UXCam: it starts a session with appKey, tags it with the stored user's id and organisation
 * and account details, and forwards named events with optional property maps.
 */
package app.analytics.uxcam

import android.content.Context
import co.varys.kagcs.R
import com.uxcam.UXCam
import javax.inject.Inject

class UxCamTracker @Inject constructor() {
    val appKey = "YOUR_UXCAM_APP_KEY"

    fun setUserProperties(ctx: Context) {
        val sharedPrefs = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        // An unset id is sent as the identity string "-1", and any missing int property is sent as
        // -1 in the same way.
        val userId = sharedPrefs.getInt("PREF_KEY_CURRENT_USER_ID", -1)

        UXCam.setUserIdentity(userId.toString())
        UXCam.setUserProperty("User_ID", userId)
        UXCam.setUserProperty("ORG_CODE", ctx.getString(R.string.valmera_org_code))
        UXCam.setUserProperty("SIGNED_UP_COUNT", sharedPrefs.getInt("PREF_KEY_SIGNED_UP_COUNT", -1))
        UXCam.setUserProperty("USER_TYPE", sharedPrefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        UXCam.setUserProperty("PREMIUM_STATUS", sharedPrefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1))
        UXCam.setUserProperty("ORG_ID", ctx.getString(R.string.valmera_org_id))
    }

    /**
     * map may be null and is passed through unchanged.
     */
    fun logEvent(eventName: String, map: HashMap<String, Any>?) {
        UXCam.logEvent(eventName, map)
    }

    fun startSession() {
        UXCam.startWithKey(appKey)
    }
}
