/*
 * Bottom sheet that asks for a mobile number and hands it to OtpActivity for verification. Texts
 * and an analytics source arrive as arguments from newInstance and are read in onCreate. The
 * sign-up button logs an analytics event, validates the number and starts the OTP screen for a
 * result. onActivityResult then either reports the verified number with its OTP token and session
 * id to the SignUpListener or reopens the OTP screen. Every dismissal tells the same listener that
 * the sheet was closed, and that listener is the hosting activity, taken in onAttach.
 */
package app.ui.signup

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import co.varys.kagcs.R.id as ViewIds
import app.analytics.common.Analytics2
import app.common.util.AppConstants
import app.common.util.logError
import app.ui.base.SignUpViewModel
import app.util.isNotEmpty
import app.util.isNumeric
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.otp.OtpActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import timber.log.Timber

class SignUpSheet : BottomSheetDialogFragment() {
    /**
     * Set from the host activity in onAttach, which replaces any value assigned earlier.
     */
    var listener: SignUpListener? = null
    private var source: String? = null
    private lateinit var viewModel: SignUpViewModel
    private lateinit var subtitleText1: CharSequence
    private lateinit var subtitleText2: CharSequence

    /**
     * Holds the number typed when the OTP screen was opened, and onActivityResult reads it back
     * from here rather than from the result intent.
     */
    var mobileNumber: String? = null

    companion object {
        private const val PARAM_SUBTITLE1 = "paramSubtitle1"
        private const val PARAM_SUBTITLE2 = "paramSubtitle2"
        private const val PARAM_SOURCE = "paramSource"

        /**
         * Null deeplink parameters are stored as null and replaced by defaults in onCreate.
         */
        fun newInstance(deeplink: DeeplinkModel): SignUpSheet {
            val bundle = Bundle()
            bundle.putCharSequence(PARAM_SUBTITLE1, deeplink.paramTwo)
            bundle.putCharSequence(PARAM_SUBTITLE2, deeplink.paramThree)
            bundle.putCharSequence(PARAM_SOURCE, deeplink.paramSource)
            val signUpSheet = SignUpSheet()
            signUpSheet.arguments = bundle
            return signUpSheet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to the activity and must be set before the subtitle is built
        // below, since buildSubtitle reads it.
        activity?.let { viewModel = ViewModelProvider(it).get(SignUpViewModel::class.java) }

        arguments?.let { bundle ->
            subtitleText1 = bundle.getCharSequence(PARAM_SUBTITLE1)
                ?: "You are currently viewing as a guest. Log in to get full access of the app."

            // When no second subtitle was passed, one is generated from the view model.
            subtitleText2 = bundle.getString(PARAM_SUBTITLE2) ?: buildSubtitle()

            source = bundle.getString(PARAM_SOURCE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_sign_up, container, false)

        view.findViewById<TextView>(ViewIds.tv_subtitle1).text = subtitleText1
        view.findViewById<TextView>(ViewIds.tv_subtitle2).text = subtitleText2
        view.findViewById<Button>(ViewIds.bt_done).setOnClickListener { onSignUpClick(view,it) }
        view.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener { onCloseClick(it) }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, whether it comes from the close icon or from elsewhere.
        listener?.onCloseClicked()
    }

    private fun onSignUpClick(view: View, vid: View) {
        trackEvent("Sign up Click", source)
        mobileNumber = view.findViewById<EditText>(ViewIds.et_mobile).text?.toString()
        openOtpScreen(view.findViewById<EditText>(ViewIds.et_mobile).text?.toString())
    }

    /**
     * Failures from the analytics call, or from requireContext when the fragment is detached, are
     * logged and swallowed, so tracking never stops the sign-up flow.
     */
    private fun trackEvent(action: String, source: String?) {
        try {
            HashMap<String, Any>().let { attributes ->
                attributes["ACTION"] = action
                source?.let { attributes["source"] = it }
                Analytics2.sendEvent(
                    attributes,
                    requireContext()
                )
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    // onDismiss tells the listener.
    private fun onCloseClick(vid: View) {
        dismiss()
    }

    private fun openOtpScreen(mobile: String?) {
        // Only exactly ten characters that isNumeric accepts are passed on. For example, 12345
        // fails the length check and only shows the toast.
        if (mobile == null || mobile.isEmpty() || mobile.length != 10 || !mobile.isNumeric()) {
            Toast.makeText(context, "Check entered number!", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(activity, OtpActivity::class.java)
            intent.putExtra("param_mobile_number_or_email", mobile)
            intent.putExtra(
                "param_is_retry_via_call_enabled",
                AppConstants.YesNo.YES.value
            )
            intent.putExtra(
                "PARAM_LOGIN_TYPE",
                0
            )
            intent.putExtra("param_manual_otp", AppConstants.YesNo.YES.value)

            // onActivityResult matches this same request code.
            startActivityForResult(intent, 1354)
        }
    }

    private fun buildSubtitle(): CharSequence {
        val trustedStudents = viewModel.trustedCount()
        // Falls back to a fixed privacy line when there is no count to show.
        if (trustedStudents.isNullOrEmpty()) {
            // The span indices 11 to 15 are tied to the positions in this literal and must change
            // with its wording.
            return SpannableString("Learn with 100% data privacy").apply {
                // Bold "100%"
                setSpan(StyleSpan(Typeface.BOLD), 11, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        // For example, the count 5000 gives Trusted by 5000 students with startIndex 11 and
        // endIndex 15, so only 5000 is bold. The indices are read from the buffer, so they follow
        // the count's length.
        return StringBuffer().let { stringBuilder ->
            stringBuilder.append("Trusted by ")
            val startIndex = stringBuilder.length
            stringBuilder.append(trustedStudents)
            val endIndex = stringBuilder.length
            stringBuilder.append(" students")
            return SpannableString(stringBuilder).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1354 -> {

                val mobile = mobileNumber
                // Results that are not OK, carry no data, or have no stored number behind them are
                // ignored.
                if (resultCode == Activity.RESULT_OK && data != null && mobile.isNotEmpty()) {
                    val _mobile = mobile!!.trim()
                    val otpToken = data.getStringExtra("param_otp_token")
                    // A missing session id reads as 0, which is treated the same as a missing
                    // token.
                    val sessionId = data.getLongExtra("param_session_id", 0)

                    if (otpToken == null || otpToken.isBlank() || sessionId == 0L) {
                        // A failed exchange sends the user back to the OTP screen with the same
                        // untrimmed number.
                        openOtpScreen(mobile)
                    }else{
                        // The number is trimmed only on this path, and the sheet is not dismissed
                        // here.
                        listener?.onOtpVerified(_mobile, otpToken, sessionId)
                    }
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A host that does not implement SignUpListener leaves listener null, so every callback is
        // skipped and only an error is logged.
        listener = activity as? SignUpListener
        if (listener == null) {
            Timber.e("BottomSheetInteractor Not Implemented")
        }
    }

    interface SignUpListener {
        fun onOtpVerified(mobile: String, token: String, sessionId: Long)
        fun onCloseClicked()
    }
}
