/*
 * Builds a map of the current user's organisation and account details from string resources and
 * the private "valmera_pref" preferences, and passes event names on to p_2.e.
 */
package app.analytics.common

import android.content.Context
import app.util.isGuestOrInvalid
import co.varys.kagcs.R
import f.v.a.p_2

object UserInfoTracker {
    fun getUserInfo(ctx: Context): HashMap<String, Any> {
        val sharedPrefs = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        val userInfo = hashMapOf<String, Any>()

        userInfo["ORG ID"] = ctx.resources.getString(R.string.valmera_org_id)
        userInfo["ORG CODE"] = ctx.resources.getString(R.string.valmera_org_code)
        // A missing int becomes -1 and a missing string becomes "", so every key except USER ID is
        // always present.
        userInfo["USER TYPE"] = sharedPrefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
        userInfo["PREMIUM STATUS"] = sharedPrefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
        userInfo["ORG CREATED DATE"] = sharedPrefs.getString("PREF_KEY_ORG_CREATED_DATE", null) ?: ""
        userInfo["USER CREATED DATE"] = sharedPrefs.getString("PREF_KEY_USER_CREATED_DATE", null) ?: ""
        userInfo["APP USAGE START DATE"] = sharedPrefs.getString("PREF_KEY_APP_USAGE_START_DATE", null) ?: ""
        userInfo["SIGNED UP COUNT"] = sharedPrefs.getInt("PREF_KEY_SIGNED_UP_COUNT", -1)
        userInfo["USER NAME"] = sharedPrefs.getString("PREF_KEY_CURRENT_USER_NAME", null) ?: ""

        // USER ID is added only when the stored type passes the isGuestOrInvalid check, so guests
        // get no USER ID key at all.
        if (!sharedPrefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1).isGuestOrInvalid()) {
            userInfo["USER ID"] = sharedPrefs.getInt("PREF_KEY_CURRENT_USER_ID", -1)
        }

        return userInfo
    }

    fun trackEvent(eventName: String) {
        p_2.e(eventName)
    }
}
