/*
 * Two network calls run in order: sendOtp on creation returns the sessionId, and verify sends it
 * back with the credential and the typed OTP. Both subscriptions go into the injected
 * CompositeDisposable, which onDestroy disposes, and results arrive on the ui scheduler so the
 * views can be touched. A successful verify ends in onVerified, which writes the session to
 * DataManager before finishing; any failure lands in showError.
 */
package co.valmera.app.ui.common.otp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.base.BaseViewModel
import app.ui.base.Presenter
import co.valmera.app.data.model.otp.OtpResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.view.LoadingButton
import co.varys.kagcs.R
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The OTP step of login and sign-up: asks the server to send an OTP to the number or email in
 * param_mobile_number_or_email, checks the one the user types, stores the user it answers (id, type,
 * tokens, a tutor's premium details) and returns RESULT_OK with param_otp_token and param_session_id.
 */
class OtpActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var presenter: Presenter

    /**
     * Stays 0 until sendOtp succeeds, and a verify sent before then carries 0.
     */
    private var sessionId = 0L
    private lateinit var credential: String
    private lateinit var errorText: TextView
    private lateinit var verifyButton: LoadingButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        activityComponent.inject(this)
        // A missing credential becomes empty text rather than failing.
        credential = intent.getStringExtra("param_mobile_number_or_email") ?: ""
        errorText = findViewById(R.id.tv_otp_error)
        verifyButton = findViewById(R.id.bt_verify)
        findViewById<TextView>(R.id.tv_otp_sent_to).text = getString(R.string.login_otp_sent_to, credential)
        verifyButton.setOnClickListener { verify(findViewById<EditText>(R.id.et_otp).text.toString()) }
        sendOtp()
    }

    private fun sendOtp() {
        val body = JsonObject()
        body.addProperty("credential", credential)
        body.addProperty("loginType", intent.getIntExtra("PARAM_LOGIN_TYPE", 0))
        // The country code defaults to +91 when the intent has none; loginType and retryViaCall
        // default to 0.
        body.addProperty("countryCode", intent.getStringExtra("param_country_code") ?: "+91")
        body.addProperty("retryViaCall", intent.getIntExtra("param_is_retry_via_call_enabled", 0))
        // Verify waits until the OTP was sent and its session is known.
        verifyButton.showLoading(true)
        // doFinally clears the loading state whether the send succeeds or fails; a failure is
        // shown through showError and leaves sessionId as it was.
        compositeDisposable.add(dataManager.sendOtp(body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .doFinally { verifyButton.showLoading(false) }
            .subscribe({ sessionId = it.sessionId }, { showError(it) }))
    }

    private fun verify(otp: String) {
        // A blank OTP is rejected here without any request.
        if (otp.isBlank()) {
            showError(getString(R.string.login_otp_invalid))
            return
        }
        errorText.visibility = View.GONE
        verifyButton.showLoading(true)
        val body = JsonObject()
        body.addProperty("sessionId", sessionId)
        body.addProperty("credential", credential)
        body.addProperty("otp", otp)
        // The loading state is cleared only on error; on success the screen finishes while still
        // loading.
        compositeDisposable.add(dataManager.verifyOtp(body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ onVerified(it) }, {
                verifyButton.showLoading(false)
                showError(it)
            }))
    }

    private fun onVerified(answer: OtpResponse) {
        dataManager.setUserId(answer.userId)
        dataManager.setUserType(answer.userType)
        dataManager.setAccessToken(answer.token)
        dataManager.setRefreshToken(answer.refreshToken)
        // The view model is obtained through the injected presenter acting as its factory; the ids
        // and tokens above are already stored by then.
        ViewModelProvider(this, presenter)[BaseViewModel::class.java].saveTutorDetails(answer.tutorLoginDetails)
        // The caller gets the session id from this answer, not from the sessionId field sent
        // earlier.
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("param_otp_token", answer.otpToken)
            .putExtra("param_session_id", answer.sessionId))
        finish()
    }

    private fun showError(error: Throwable) {
        // Only a RetrofitException carries a server message; any other error, or one whose message
        // is null, shows the generic some_error text.
        showError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))
    }

    private fun showError(message: String?) {
        errorText.text = message
        errorText.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Disposing cancels a send or verify still running, so no callback touches the views after
        // the screen is gone.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
