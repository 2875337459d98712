/*
 * onCreate fills the onboarding pager and fetches the org settings. Either outcome of that fetch
 * leads to showLogin, which adds the login sheet and wires its country-code field to the country
 * picker. The confirmed country is kept in selectedCountry and sent with the credentials to
 * OtpActivity. A successful OTP result calls restartApp. All requests share the injected
 * CompositeDisposable, which is disposed with the activity.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.common.util.ShareHelper
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.onboarding.screens.LoginBottomSheetFragment
import app.ui.onboarding.screens.OnboardingPageFragment
import app.ui.signup.CountryPickerSheet
import app.util.isValidPhone
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.otp.OtpActivity
import co.varys.kagcs.R
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The logged-out start: the onboarding pages in a pager above the login sheet. The org's login
 * settings come from the server; a number or email the sheet accepts goes through the OTP step, and
 * a verified user starts the app again from the splash, which opens the home of their type.
 */
class LoginLandingActivity : BaseActivity(), LoginBottomSheetFragment.LoginListener,
    CountryPickerSheet.OnCountryConfirmedListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    /** Incomplete until the user picks one; the picker then falls back to India. */
    private var selectedCountry = CountryResponse()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
        activityComponent.inject(this)
        findViewById<ViewPager2>(R.id.vp_onboarding).adapter = OnboardingPagerAdapter(this)
        // On success the settings are stored as JSON before the sheet is built, so showLogin reads
        // the fresh values. On failure the sheet is still shown, using whatever is already stored
        // or the defaults.
        compositeDisposable.add(dataManager.fetchOrgSettings()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                dataManager.setOrgSettingsJson(Gson().toJson(it))
                showLogin()
            }, { showLogin() }))
    }

    /** Shows the login sheet for the stored org settings (the defaults when none were fetched). */
    private fun showLogin() {
        // The fetch may finish after the screen began closing; no fragment transaction is
        // attempted then.
        if (isFinishing) return
        // A sheet restored after recreation is kept rather than replaced. Only its click listener
        // is wired again, since listeners are not restored with fragments.
        if (supportFragmentManager.findFragmentById(R.id.login_container) != null) {
            loginSheet()?.binding?.countryCodeContainer?.setOnClickListener { openCountryPicker() }
            return
        }
        val orgSettings = ShareHelper.getInstance().getOrgSettings(dataManager) ?: OrgSettingsResponse.OrgSettings()
        val loginSheet = LoginBottomSheetFragment.newInstance(orgSettings)
        // commitNow applies the transaction at once instead of posting it, ahead of the binding
        // access on the next line.
        supportFragmentManager.beginTransaction().replace(R.id.login_container, loginSheet).commitNow()
        loginSheet.binding.countryCodeContainer.setOnClickListener { openCountryPicker() }
    }

    private fun loginSheet() = supportFragmentManager.findFragmentById(R.id.login_container) as? LoginBottomSheetFragment

    private fun openCountryPicker() {
        // The country list is fetched each time the picker opens; a failure shows the server's
        // message or a generic one.
        compositeDisposable.add(dataManager.getCountries()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ countries ->
                CountryPickerSheet(this, selectedCountry, countries, this).apply { setupView() }.show()
            }, { onError((it as? RetrofitException)?.errorMessage ?: getString(R.string.some_error)) }))
    }

    override fun onCountryConfirmed(countryResponse: CountryResponse) {
        selectedCountry = countryResponse
        // The sheet shows the countryISO value in its country-code field.
        loginSheet()?.binding?.countryCode?.text = countryResponse.countryISO
    }

    /** Starts the OTP step for a number or email the login sheet accepted. */
    override fun onLoginRequested(credentials: String) {
        startActivityForResult(Intent(this, OtpActivity::class.java)
            .putExtra("param_mobile_number_or_email", credentials)
            .putExtra("PARAM_LOGIN_TYPE", if (credentials.isValidPhone()) 0 else 1)
            .putExtra("param_country_code", selectedCountry.countryISO ?: "+91"), REQUEST_OTP)
    }

    override fun onLoginCancelled() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_OTP && resultCode == Activity.RESULT_OK) {
            // The OTP step stored the user; the splash opens the home of their type.
            restartApp()
        }
    }

    override fun onDestroy() {
        // Dispose, unlike clear, ends the container for good, which fits because the activity is
        // not reused after onDestroy.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /** The onboarding pages 0 to 2. */
    private class OnboardingPagerAdapter(activity: LoginLandingActivity) : FragmentStateAdapter(activity) {
        /**
         * Always three pages; each position is handed to OnboardingPageFragment.newInstance.
         */
        override fun getItemCount() = 3
        override fun createFragment(position: Int): Fragment = OnboardingPageFragment.newInstance(position)
    }

    companion object {
        /**
         * Differs from LoginBottomSheetActivity's 1356.
         */
        const val REQUEST_OTP = 1355
    }
}
