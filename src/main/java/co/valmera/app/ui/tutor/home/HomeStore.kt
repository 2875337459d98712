/*
 * Each call replaces whatever store fl_feed_home holds; the transaction is committed
 * asynchronously.
 */
package co.valmera.app.ui.tutor.home

import androidx.appcompat.app.AppCompatActivity
import app.ui.dynamicstore.DynamicStoreFragment
import co.varys.kagcs.R

/**
 * Shows a home's store of cards in R.id.fl_feed_home: the home's own tabs, or, for an EXECUTE_QUERY
 * deep link, the tabs of its query with its tab selected.
 */
fun AppCompatActivity.showHomeStore(query: String? = HomeActivity.HOME_QUERY, tabId: String? = null) {
    // A null tabId selects the two-argument factory. Any non-null tabId selects the three-argument
    // one, even when the query is the default HOME.
    val store = if (tabId == null) DynamicStoreFragment.newInstance(query, false)
    else DynamicStoreFragment.newInstance(query, tabId, true)
    supportFragmentManager.beginTransaction().replace(R.id.fl_feed_home, store).commit()
}
