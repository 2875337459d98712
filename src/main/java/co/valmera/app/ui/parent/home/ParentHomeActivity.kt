/*
 * Shows the home store when the activity is first created. Through the presenter it exposes, it
 * reopens that store with the two parameters of a deep link.
 */
package co.valmera.app.ui.parent.home

import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.home.showHomeStore
import co.varys.kagcs.R

/** The parent's home: the dynamic store of home cards. */
class ParentHomeActivity : BaseActivity() {
    // --- deeplinks: what DeeplinkHandler calls on the parent home ---
    var presenter: ParentHomeMvpPresenter = object : ParentHomeMvpPresenter {
        override fun handleDeeplink(deeplinkModel: DeeplinkModel?) {
            // paramTwo is passed first and paramOne second; a null deep link does nothing.
            if (deeplinkModel != null) showHomeStore(deeplinkModel.paramTwo, deeplinkModel.paramOne)
        }
    }

    // --- dynamic feed ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_home)
        // Only on a fresh start; on recreation the store is not requested again.
        if (savedInstanceState == null) showHomeStore()
    }
}
