/*
 * Listens to BatchFilterAdapter and mirrors its selection into LeaderboardFragment and two
 * TextViews. Every count change updates the fragment before the heading does, then tells the
 * fragment whether anything is picked.
 */
package app.ui.adapter

import android.widget.TextView

/**
 * The leaderboard's batch filter sheet following its list: the heading counts the picked batches,
 * the select-all toggle names what it will do, and the fragment hears of the change.
 */
class SelectionInteraction(
    private val heading: TextView,
    private val fragment: LeaderboardFragment,
    private val selectAll: TextView
) : BatchFilterAdapter.BatchFilterListener {

    override fun onAllSelectionChanged(allSelected: Boolean) {
        fragment.setSelectAll(allSelected)
        // The label names the opposite action, so when everything is picked it offers to deselect.
        selectAll.text = if (allSelected) "DESELECT ALL" else "SELECT ALL"
    }

    override fun onCountChanged(selectedIds: Int) {
        fragment.setSelectedFilter(selectedIds)
        // For example, 3 picked batches show "Filters (3)" and none shows plain "Filters". The
        // count of 3 also tells the fragment that some batch is picked.
        heading.text = if (selectedIds > 0) "Filters ($selectedIds)" else "Filters"
        fragment.onSelectionChanged(selectedIds > 0)
    }
}
