package co.valmera.app.ui.tutor.home

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/** The tutor's home: the dynamic store of home cards, the first thing a logged-in tutor sees. */
class HomeActivity : BaseActivity() {
    // --- deeplinks: what DeeplinkHandler calls on the tutor home ---
    var presenter: HomeMvpPresenter = object : HomeMvpPresenter {
        override fun handleDeeplink(deeplinkModel: DeeplinkModel?) {
            if (deeplinkModel != null) showHomeStore(deeplinkModel.paramTwo, deeplinkModel.paramOne)
        }
    }

    // --- dynamic feed ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_home)
        if (savedInstanceState == null) showHomeStore()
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
