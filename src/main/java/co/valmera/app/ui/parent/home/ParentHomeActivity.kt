package co.valmera.app.ui.parent.home

import android.os.Bundle
import app.ui.dynamicstore.DynamicStoreFragment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.varys.kagcs.R

/** The parent's home: the dynamic store of home cards. */
class ParentHomeActivity : BaseActivity() {
    // --- deeplinks: what DeeplinkHandler calls on the parent home ---
    var presenter: ParentHomeMvpPresenter = object : ParentHomeMvpPresenter {}

    // --- dynamic feed ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_home)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_feed_home, DynamicStoreFragment.newInstance(HomeActivity.HOME_QUERY, false))
                .commit()
        }
    }
}
