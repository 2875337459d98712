/*
 * Shows one dynamic store fragment inside the feed-home layout, built from the two string extras
 * with its boolean argument fixed to false.
 */
package co.valmera.app.ui.common.dynamicscreen

import android.os.Bundle
import app.ui.dynamicstore.DynamicStoreFragment
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/**
 * A dynamic store opened by a deep link (SCREEN_DYNAMIC): the store whose query is
 * EXTRA_PARAM_ONE, on the tab whose category is EXTRA_PARAM_TWO.
 */
class DynamicScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_home)
        // After recreation the fragment manager restores the store on its own, so a new one is
        // only added on first creation; adding it again would stack a second store.
        if (savedInstanceState == null) {
            val store = DynamicStoreFragment.newInstance(
                intent.getStringExtra("EXTRA_PARAM_ONE"), intent.getStringExtra("EXTRA_PARAM_TWO"), false
            )
            supportFragmentManager.beginTransaction().replace(R.id.fl_feed_home, store).commit()
        }
    }
}
