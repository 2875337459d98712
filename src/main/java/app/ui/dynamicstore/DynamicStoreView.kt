/*
 * showTabs takes a nullable list, so implementations must cope with null as well as an empty list.
 */
package app.ui.dynamicstore

import app.ui.base.BaseView
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel

/** The store: shows its tabs, or (onBundleResult) the retry for a failed load. */
interface DynamicStoreView : BaseView {
    fun showTabs(it: ArrayList<DynamicStoreTabsModel>?)
}
