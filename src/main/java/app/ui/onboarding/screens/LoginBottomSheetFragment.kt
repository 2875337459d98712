/*
 * Collects a mobile number or email address for login inside a bottom-sheet screen and hands the
 * value to an activity that implements LoginListener. initViews reads the arguments written by
 * newInstance, then configures the input, the terms link and the submit button. loginType is
 * shared by all these methods and decides whether the field behaves as a 10-digit phone field or a
 * 50-character email field. Clickable spans in the hint flip loginType, and prefilledCredentials
 * lets the host push in a value later, switching mode and optionally submitting. Submission
 * validates the text for the current mode and either calls onLoginRequested or shows a shaking
 * error.
 */
package app.ui.onboarding.screens

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.common.util.AppConstants
import app.common.util.ResourceUtils
import app.databinding.LoginBottomSheetBinding
import app.ui.base.BaseFragment
import app.util.toVisibility as booleanToVisibility
import app.util.isNo
import app.util.isNotEmpty
import app.util.isValidEmail
import app.util.isValidPhone
import app.util.shake
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.varys.kagcs.R
import kotlin.properties.Delegates

class LoginBottomSheetFragment : BaseFragment(), LoginDismissable {

    lateinit var binding: LoginBottomSheetBinding
    private lateinit var viewModel: LoginBottomSheetActivityViewModel
    var listener: LoginListener? = null

    /**
     * Starts as the no value, and updateHintText offers the switch link only when this value is
     * not no.
     */
    private var showAlternateOptions = AppConstants.YesNo.NO.value
    private var isRetryViaCallEnabled = AppConstants.YesNo.NO.value
    private var isMobileVerificationRequired = AppConstants.YesNo.NO.value
    private var countryCode = "IN"

    /**
     * Each assignment re-runs this block, but it acts only while the fragment is added and visible
     * and the new value is non-empty. A value passing isValidPhone forces mobile mode before it is
     * written, and one passing isValidEmail forces email mode. "GUEST" only changes the heading.
     * Any other value switches to email unless it equals loginType as text; for example, "0" while
     * in mobile mode changes nothing. When the first element is 100, as in the initial pair, a
     * phone or email value is submitted at once.
     */
    var prefilledCredentials by Delegates.observable(Pair<Int, String?>(100,null)) { _, _ ,prefilledInputField ->
        if(isAdded && isVisible && prefilledInputField.second.isNotEmpty()){
            if(prefilledInputField.second!!.isValidPhone()) {
                if (loginType == 1) {
                    loginType = 0
                    // Must run before the setText below, because switching to mobile mode clears
                    // the field.
                    updateInputForLoginType(loginType)
                }
                binding.inputField.setText(prefilledInputField.second)
                if(prefilledInputField.first == 100) { binding.submitButton.callOnClick() }
            } else if(prefilledInputField.second!!.isValidEmail()) {
                binding.countryCodeContainer.visibility = View.GONE
                binding.countryCodeView.visibility = View.GONE
                binding.inputField.filters = arrayOf(InputFilter.LengthFilter(50))
                binding.inputField.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                binding.inputField.hint = getString(R.string.email_id_hint)
                // Written before updateInputForLoginType(1), which keeps the text because only the
                // mobile branch clears it.
                binding.inputField.setText(prefilledInputField.second)
                loginType = 1
                updateInputForLoginType(loginType)
                if(prefilledInputField.first == 100) {
                    binding.submitButton.callOnClick()
                }
            } else  if( prefilledInputField.second == "GUEST"){
                binding.headingText.text = "Sign up to unlock"
            }else if (loginType.toString() != prefilledInputField.second){
                loginType = 1
                updateInputForLoginType(loginType)
            }
        }
    }

    // 0 = mobile number, 1 = email address
    private var loginType = 0

    override fun onLoginDismissed() {
        super.onLoginDismissed()
    }

    /**
     * Back navigation is reported to the listener as a cancelled login, leaving the host to decide
     * what happens next.
     */
    override fun onBackRequested() {
        listener?.onLoginCancelled()
    }

    /**
     * Implemented by the hosting activity; onLoginRequested receives the raw field text after it
     * passes the phone or email check in submitLogin.
     */
    interface LoginListener {
        fun onLoginRequested(credentials: String)
        fun onLoginCancelled()
    }

    companion object {
        /**
         * Copies the organisation settings into fragment arguments so they survive recreation.
         * initViews reads back the alternate-options flag, the retry and verification flags and
         * the login type, and getInt yields 0 for any key missing from the bundle.
         */
        fun newInstance(orgSettings: OrgSettingsResponse.OrgSettings, prefillCredentials: String? = null): LoginBottomSheetFragment {
            val bundle = Bundle()
            bundle.putInt("param_to_show_alternate_options",orgSettings.toShowAlternateOption)
            bundle.putInt("param_guest_login_enabled",orgSettings.guestLoginEnabled)
            bundle.putInt("param_is_parent_login_available",orgSettings.isParentLoginAvailable)
            bundle.putInt("param_login_type",orgSettings.loginType)
            bundle.putInt("param_is_retry_via_call_enabled",orgSettings.isRetryViaCallEnabled)
            bundle.putInt("param_is_mobile_verification_required",orgSettings.isMobileVerificationRequired)
            bundle.putString("param_country_code",orgSettings.deviceCountry)
            bundle.putString("param_prefilled_credentials", prefillCredentials)

            val fragment = LoginBottomSheetFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Applies the field setup for the given mode. The country code views show only for 0, and mode
     * 0 clears the text and allows at most 10 digits. Any other value allows up to 50 characters
     * of email input. Both paths refresh the hint through updateHintText.
     */
    private fun updateInputForLoginType(loginType: Int) {
        binding.countryCodeContainer.visibility = (loginType == 0).booleanToVisibility()
        binding.countryCodeView.visibility = (loginType == 0).booleanToVisibility()

        if (loginType == 0) {
            binding.inputField.setText("")
            binding.inputField.filters = arrayOf(InputFilter.LengthFilter(10))
            binding.inputField.inputType = InputType.TYPE_CLASS_PHONE
            binding.inputField.keyListener = DigitsKeyListener.getInstance("0123456789")
            binding.inputField.hint = getString(R.string.label_mobile_number_hint)
            updateHintText(loginType)
        } else {
            updateHintText(loginType)
            binding.inputField.filters = arrayOf(InputFilter.LengthFilter(50))
            binding.inputField.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.inputField.hint = getString(R.string.email_id_hint)
        }
    }

    private fun setupListeners() {
       binding.submitButton.setOnClickListener { submitLogin() }

    }

    /**
     * Makes the text from offset 35 to the end a link that flips loginType (0 becomes 1 and 1
     * becomes 0) and reapplies the field setup. The string must be at least 35 characters long, or
     * setSpan throws.
     */
    private fun addEmailSwitchSpan(spannable: SpannableString): SpannableString {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                binding.tvErrorInfo.visibility = View.GONE
                binding.countryCodeContainer.visibility = View.GONE
                binding.countryCodeView.visibility = View.GONE
                binding.inputField.setText("")
                binding.inputField.filters = arrayOf(InputFilter.LengthFilter(50))
                binding.inputField.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                binding.inputField.hint = getString(R.string.label_email_id_hint)
                loginType = 1 - loginType
                updateInputForLoginType(loginType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 35, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    /**
     * Builds the hint above the field. When showAlternateOptions is not the no value, the hint
     * becomes a spannable carrying a link to the other mode. Otherwise the plain hint is written
     * here and null is returned, so the assignment below is skipped.
     */
    private fun updateHintText(loginType: Int) {

        val text = when (loginType) {
            0 -> {
                if (!showAlternateOptions.isNo()){
                    SpannableString(getString(R.string.please_enter_your_mobile_number)).also {
                        addEmailSwitchSpan(it)
                    }
                }
                    else
                    {
                        binding.inputHint.text = getString(R.string.enter_your_mobile_number)
                        null
                    }
            }
            else -> {
                if (!showAlternateOptions.isNo()){
                    SpannableString(
                        getString(R.string.please_enter_your_email_address)
                    ).also {
                        addMobileSwitchSpan(it)
                    }
                }
                else
                {
                    binding.inputHint.text = getString(R.string.enter_your_email_address)
                    null
                }

            }
        }

        if (text != null)
        {
            binding.inputHint.text = text
        }

        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod, and the
        // transparent highlight hides the tap background.
        binding.inputHint.movementMethod = LinkMovementMethod.getInstance()
        binding.inputHint.highlightColor = Color.TRANSPARENT
    }

    /**
     * Mirror of addEmailSwitchSpan for the email hint: the link from offset 35 onward flips
     * loginType back and restores the phone-style field.
     */
    private fun addMobileSwitchSpan(spannable: SpannableString): SpannableString {
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                binding.countryCodeContainer.visibility = View.VISIBLE
                binding.countryCodeView.visibility = View.VISIBLE
                binding.tvErrorInfo.visibility = View.GONE
                binding.inputField.filters = arrayOf(InputFilter.LengthFilter(10))
                binding.inputField.inputType = InputType.TYPE_CLASS_PHONE
                binding.inputField.keyListener = DigitsKeyListener.getInstance("0123456789")
                binding.inputField.hint = getString(R.string.label_mobile_number_hint)
                loginType = 1 - loginType
                updateInputForLoginType(loginType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 35, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    /**
     * Enables submit for any non-empty text and hides a previous error; an empty field disables
     * submit but leaves any shown error in place.
     */
    private fun refreshSubmitState() {
        val inputValue = binding.inputField.text.toString()
        if (inputValue.length > 0) {
            binding.tvErrorInfo.visibility = View.GONE
            binding.submitButton.setSubmitEnabled(true)
        } else {
            binding.submitButton.setSubmitEnabled(false)
        }
    }

    /**
     * Arguments must be read before setupInputFields, because updateInputForLoginType and
     * updateHintText depend on loginType and showAlternateOptions.
     */
    override fun initViews(view: View) {
        arguments?.let {
            showAlternateOptions = it.getInt("param_to_show_alternate_options")
            isRetryViaCallEnabled = it.getInt("param_is_retry_via_call_enabled")
            isMobileVerificationRequired = it.getInt("param_is_mobile_verification_required")
            loginType = it.getInt("param_login_type")
        }

        setupInputFields()
        setupTermsLink()
        setupListeners()
    }


    /**
     * Turns the terms string, from offset 32 to its end, into a link that opens the terms page
     * through ResourceUtils.openWebPage.
     */
    private fun setupTermsLink() {
        val spannable = SpannableString(getString(R.string.str_terms_and_conditions_new))
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ResourceUtils.openWebPage(requireContext(), "https://terms.example/termsOfUse.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 32, getString(R.string.str_terms_and_conditions_new).length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.termsText.text = spannable
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
        binding.termsText.highlightColor = Color.TRANSPARENT
    }
    private fun setupInputFields() {
        binding.headingText.text = getString(R.string.login_or_signup)

        // Submit starts disabled and is enabled again by refreshSubmitState once text is typed.
        binding.submitButton.setSubmitEnabled(false)
        binding.submitButton.setSubmitLabel(false, getString(R.string.proceed_securely), R.drawable.ic_lock_new)
        updateInputForLoginType(loginType)
        binding.inputField.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Strips any "+" typed or pasted into the field
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.toString().contains("+")) {
                    // setText fires this watcher again, but the replaced text has no "+", so the
                    // second pass stops.
                    binding.inputField.setText(s.toString().replace("+", ""))
                }
            }

            override fun afterTextChanged(s: Editable?) {
                refreshSubmitState()
            }

        })
    }

    /**
     * Stops with a message when isHostReady is false. Otherwise it checks the text against the
     * current mode, treating every loginType other than 1 as phone. It then either passes the text
     * to the listener or shows and shakes the matching error.
     */
    private fun submitLogin() {
        if (!isHostReady()) {
            showLoadingId(R.string.no_internet_error_on_login_page)
            return
        }

        val value = binding.inputField.text.toString()

        if (loginType != 1) {

                if (value.isValidPhone()) {
                    listener?.onLoginRequested(value)
                } else {
                    binding.tvErrorInfo.visibility = View.VISIBLE
                    binding.tvErrorInfo.text = getString(R.string.invalid_mobile_info)
                    binding.tvErrorInfo.shake()
                }
        } else {
            if (value.isValidEmail()) {
                listener?.onLoginRequested(value)
            } else {
                binding.tvErrorInfo.visibility = View.VISIBLE
                binding.tvErrorInfo.text = getString(R.string.invalid_error_info)
                binding.tvErrorInfo.shake()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The binding is inflated first because initViews, called below, writes to its views.
        binding = LoginBottomSheetBinding.inflate(inflater, container, false)
        val view = binding.root
        // Runs before presenter (the ViewModel factory) is read on the next line.
        getComponent().inject(this)
        viewModel = ViewModelProvider(this, presenter)[LoginBottomSheetActivityViewModel::class.java]
        // Null when the activity does not implement LoginListener, in which case submits and back
        // presses are silently dropped.
        listener = activity as? LoginListener
        initViews(view)
        return view
    }

}
