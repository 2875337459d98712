package app.common.util

import android.content.Context
import android.os.Bundle
import app.analytics.logger.EventLogHelper
import com.uxcam.UXCam

object AppConstants {

    enum class YesNo(val value: Int) {
        YES(1),
        NO(0),
        INVALID(-1)
    }

    /** The user types stored under PREF_KEY_CURRENT_USER_TYPE. */
    enum class RoleType(val value: Int) {
        GUEST(0),
        STUDENT(1),
        PARENT(2),
        TUTOR(3)
    }

    /** Whether a user is logged in, stored under PREF_KEY_USER_LOGGED_IN_MODE. */
    enum class LoggedInMode(val value: Int) {
        MODE_LOGGED_OUT(0),
        MODE_LOGGED_IN(1)
    }

    // student dashboard
    /** The kinds of test a batch has. */
    enum class TestType(val value: Int) {
        Online(1),
        Offline(2),
        Practice(3)
    }

    /** How an online test is held. */
    enum class OnlineTestType(val value: Int) {
        CLP_CMS(1)
    }

    // --- deeplinks: analytics of the help and FAQ entries ---
    @JvmStatic
    fun logEvent(name: String) = UXCam.logEvent(name, null)

    @JvmStatic
    fun trackEvent(context: Context, name: String) {
        val helper = EventLogHelper()
        helper.createLogger(context).logEvent(name, helper.addUserParams(context, Bundle()))
    }

    @JvmStatic
    fun trackMenuEvent(context: Context, name: String) = trackEvent(context, name)
}
