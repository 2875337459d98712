/*
 * Hosts the login fragment in its own screen and acts as its listener. An accepted credential goes
 * to OtpActivity for a result, and a successful OTP calls restartApp. Cancelling the sheet closes
 * the screen.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.common.util.ShareHelper
import app.ui.onboarding.screens.LoginBottomSheetFragment
import app.util.isValidPhone
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.otp.OtpActivity
import co.varys.kagcs.R

/**
 * The login sheet on its own, opened by the deep link UTIL_LOGIN_REGISTRATION (in DEEPLINK_MODEL,
 * whose paramOne is handed to the sheet as the credentials to prefill), with the stored org
 * settings. A verified user starts the app again from the splash.
 */
class LoginBottomSheetActivity : BaseActivity(), LoginBottomSheetFragment.LoginListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bottom_sheet)
        // On recreation the fragment manager restores the sheet, so the intent is not read again
        // and no second sheet is added.
        if (savedInstanceState != null) return
        val deeplink = intent.getSerializableExtra("DEEPLINK_MODEL") as? DeeplinkModel
        val dataManager = (application as ValmeraApplication).appComponent.dataManager()
        // Falls back to default org settings when none are stored.
        val orgSettings = ShareHelper.getInstance().getOrgSettings(dataManager) ?: OrgSettingsResponse.OrgSettings()
        supportFragmentManager.beginTransaction()
            .replace(R.id.login_container, LoginBottomSheetFragment.newInstance(orgSettings, deeplink?.paramOne))
            .commit()
    }

    override fun onLoginRequested(credentials: String) {
        startActivityForResult(Intent(this, OtpActivity::class.java)
            .putExtra("param_mobile_number_or_email", credentials)
            .putExtra("PARAM_LOGIN_TYPE", if (credentials.isValidPhone()) 0 else 1), REQUEST_OTP)
    }

    override fun onLoginCancelled() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as backing out of the OTP screen, leaves the sheet open for
        // another try.
        if (requestCode == REQUEST_OTP && resultCode == Activity.RESULT_OK) {
            restartApp()
        }
    }

    companion object {
        /**
         * Differs from LoginLandingActivity's 1355, so each screen's OTP result is told apart.
         */
        const val REQUEST_OTP = 1356
    }
}
