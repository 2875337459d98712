/*
 * Hosts a deep-linked bottom sheet over an otherwise empty activity, and turns the sheet's
 * callbacks into either an app restart or finishing the activity.
 */
package co.valmera.app.ui.base

import android.os.Bundle
import app.ui.onboarding.WaitRestartDialog
import app.ui.signup.SignUpSheet
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity

/**
 * Shows the sheet that a deep link (UTIL_BOTTOMSHEET, in DEEPLINK_MODEL) names in paramOne:
 * SIGN_UP, the guest's sign-up sheet, or WAIT_RESTART, the sheet that asks to restart the app.
 * Any other closes at once.
 */
class BottomSheetBaseActivity : BaseActivity(), SignUpSheet.SignUpListener, WaitRestartDialog.RestartListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the fragment manager restores the sheet already shown, so returning here
        // keeps it from being shown a second time.
        if (savedInstanceState != null) return
        // A missing extra, or one of another type, gives null, which falls through to finish.
        val deeplink = intent.getSerializableExtra("DEEPLINK_MODEL") as? DeeplinkModel
        when (deeplink?.paramOne) {
            // Each sheet's fragment tag is the same string that chose it.
            SHEET_SIGN_UP -> SignUpSheet.newInstance(deeplink).show(supportFragmentManager, SHEET_SIGN_UP)
            SHEET_WAIT_RESTART -> WaitRestartDialog.newInstance(deeplink).show(supportFragmentManager, SHEET_WAIT_RESTART)
            else -> finish()
        }
    }

    /** The OTP step stored the user; the app starts again from the splash, which opens their home. */
    override fun onOtpVerified(mobile: String, token: String, sessionId: Long) {
        restartApp()
    }

    override fun onCloseClicked() {
        finish()
    }

    override fun onRestartRequested() {
        restartApp()
    }

    companion object {
        const val SHEET_SIGN_UP = "SIGN_UP"
        const val SHEET_WAIT_RESTART = "WAIT_RESTART"
    }
}
