/*
 * Connects a SearchView to the country list's adapter, so that typing filters the countries.
 */
package app.ui.signup

import androidx.appcompat.widget.SearchView
import app.ui.country.CountryAdapter

/** Filters the country list as the query changes; an empty query shows the whole list again. */
class SearchQueryListener(private val adapter: CountryAdapter) : SearchView.OnQueryTextListener {

    /**
     * Submitting filters the list the same way typing does, and returning true marks the event as
     * handled.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        onQueryTextChange(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText.isNullOrEmpty()) adapter.resetList() else adapter.filter.filter(newText)
        return true
    }
}
