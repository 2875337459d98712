/*
 * A Gson row of a leaderboard page; scoredMarks is nullable, so a missing score stays null instead
 * of reading 0.
 */
package co.valmera.app.data.model.leaderboard

/** One student's row in a test's leaderboard; rank -1 (or none given) shows no rank. */
class Leaderboard {
    var name: String? = null
    var imageUrl: String? = null
    var scoredMarks: Float? = null
    var accuracy: String? = null
    /** Time taken, as an ISO 8601 duration ("PT12M30S"). */
    var duration: String? = null
    var rank: Int = -1
}
