/*
 * Contract for the store screen's presenter: attach and detach a view, load tabs for a query, and
 * rerun a failed call from its saved bundle and tag.
 */
package app.ui.dynamicstore

import android.os.Bundle

/** Loads the store's tabs and makes a failed load again. */
interface DynamicStorePresenter<V : DynamicStoreView> {
    fun onAttach(view: V)
    fun onDetach()
    fun fetchTabs(query: String)
    fun retryApiCall(bundle: Bundle, apiTag: String)
    /** Whether the offline-downloads way out stays hidden: it shows only when there was no connection. */
    fun shouldHideOffline(): Boolean
}
