package co.valmera.app.ui.tutor.home

import androidx.appcompat.app.AlertDialog
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

class HomeActivity : BaseActivity() {
    // --- deeplinks: what DeeplinkHandler calls on the tutor home ---
    var presenter: HomeMvpPresenter = object : HomeMvpPresenter {}

    /** Tells a tutor without premium that the feature needs it; it opens nothing. */
    fun showPremiumDialog() {
        AlertDialog.Builder(this).setMessage(R.string.premium_required).setPositiveButton(android.R.string.ok, null).show()
    }
}
