/*
 * Logs an app_open event to two analytics loggers, then picks the next screen from the user id and
 * type saved in the valmera_pref preferences. It finishes right after, so back does not return
 * here.
 */
package co.valmera.app.ui.common.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.analytics.common.UserInfoTracker
import app.analytics.logger.EventLogHelper
import app.common.util.AppConstants.RoleType
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity

/** The launcher: sends a logged-out user to login and a logged-in one to the home of their user type. */
class KSplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventLogHelper = EventLogHelper()
        eventLogHelper.createLogger(this).logEvent("app_open", eventLogHelper.addUserParams(this, Bundle()))
        (application as ValmeraApplication).uxCamSingleton.logEvent("APP_OPEN", UserInfoTracker.getUserInfo(this))
        startActivity(Intent(this, nextScreen()))
        finish()
    }

    private fun nextScreen(): Class<*> {
        val pref = getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        // -1 is the default when no user id is stored, and it is read as logged out.
        if (pref.getInt("PREF_KEY_CURRENT_USER_ID", -1) == -1) return LoginLandingActivity::class.java
        // Any type other than the three roles, including a missing one read as -1, sends the user
        // to login.
        return when (pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)) {
            RoleType.TUTOR.value -> HomeActivity::class.java
            RoleType.STUDENT.value -> StudentHomeActivity::class.java
            RoleType.PARENT.value -> ParentHomeActivity::class.java
            else -> LoginLandingActivity::class.java
        }
    }
}
