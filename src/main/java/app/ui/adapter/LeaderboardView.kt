/*
 * Receives each leaderboard page from LeaderboardPresenter, with isRefresh marking a restart, and
 * the batch list from the same response for the filter.
 */
package app.ui.adapter

import app.ui.base.BaseView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.leaderboard.Leaderboard

/** A test's leaderboard: its pages of rows and the batches it can be narrowed to. */
interface LeaderboardView : BaseView {
    fun onLeaderboardLoaded(isRefresh: Boolean, items: ArrayList<Leaderboard>)
    fun onNameIdsLoaded(items: ArrayList<NameId>)
    /** The batch filter sheet's picks changed (not yet applied); [changed]: some batch is picked. */
    fun onSelectionChanged(changed: Boolean)
    fun resetState()
}
