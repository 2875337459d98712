/*
 * Sends a store-opened analytics event each time the store's pager settles on a tab, naming that
 * tab and its category.
 */
package app.videostore

import androidx.viewpager.widget.ViewPager
import app.analytics.common.AnalyticsTracker4
import co.valmera.app.data.model.videostore.storetabs.TabModel

/** Reports which store tab the user turned to. */
class TabPageChangeListener(private val tabs: ArrayList<TabModel>, private val store: VideoStoreFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // A position past the end of the tab list sends nothing.
        val tab = tabs.getOrNull(position) ?: return
        // Nothing is sent while the fragment has no context; a missing name or category is sent as
        // an empty string.
        store.context?.let { AnalyticsTracker4.trackStoreOpened(it, hashMapOf("tabName" to (tab.tabName ?: ""), "tabCategory" to (tab.tabCategory ?: ""))) }
    }
}
