/*
 * Hosts the tutor home's dynamic store in R.id.fl_feed_home and exposes a presenter through which
 * deep links either redraw that store or create a credit lead. Store swaps go through
 * showHomeStore. The lead request runs on the io scheduler and returns on ui. It is held in
 * disposables, which onDestroy disposes so that no result is delivered after the activity is gone.
 */
package co.valmera.app.ui.tutor.home

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.base.BaseFragment
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** The tutor's home: the dynamic store of home cards, the first thing a logged-in tutor sees. */
class HomeActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    // --- deeplinks: what DeeplinkHandler calls on the tutor home ---
    var presenter: HomeMvpPresenter = object : HomeMvpPresenter {
        override fun handleDeeplink(deeplinkModel: DeeplinkModel?) {
            // paramTwo becomes the store query and paramOne the tab to select, matching
            // showHomeStore's order of query then tabId. A null model changes nothing.
            if (deeplinkModel != null) showHomeStore(deeplinkModel.paramTwo, deeplinkModel.paramOne)
        }

        /** CREATE_LEAD: the server makes the tutor a credit lead, whose link the home's screen opens. */
        override fun createLead(deeplinkModel: DeeplinkModel?) {
            disposables.add(dataManager.createLead()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ lead ->
                    (supportFragmentManager.findFragmentById(R.id.fl_feed_home) as BaseFragment).openLeadLink(lead)
                }, { error ->
                    onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))
                }))
        }
    }

    // --- dynamic feed ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_home)
        activityComponent.inject(this)
        // Runs only on a fresh start: after recreation the fragment manager restores the existing
        // store, and replacing it here would throw away that store's state.
        if (savedInstanceState == null) showHomeStore()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /** Tells a tutor without premium that the feature needs it; it opens nothing. */
    fun showPremiumDialog() {
        AlertDialog.Builder(this).setMessage(R.string.premium_required).setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        /** The store query of the homes' tabs. */
        const val HOME_QUERY = "HOME"
    }
}
