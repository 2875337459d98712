/*
 * Wraps the page under data. LeaderboardData carries the rows, the NameId batch filters and the
 * share text, and each of them is null when the JSON leaves it out.
 */
package co.valmera.app.data.model.leaderboard

import co.valmera.app.data.model.base.NameId

/** A page of a test's leaderboard, the batches it can be narrowed to and the message to share it with. */
class LeaderboardResponseModel {
    var data: LeaderboardData? = null

    class LeaderboardData {
        var leaderboard: ArrayList<Leaderboard>? = null
        var batches: ArrayList<NameId>? = null
        var shareMessage: String? = null
    }
}
