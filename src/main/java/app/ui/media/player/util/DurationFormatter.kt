/*
 * A single stateless helper that turns a float count of seconds into clock text.
 */
package app.ui.media.player.util

object DurationFormatter {

    /** "m:ss" below an hour, "h:mm:ss" from an hour on; fractions of a second are dropped. */
    fun formatSeconds(seconds: Float): String {
        // Truncates: 3725.9 gives 1 hour, 2 minutes and 5 seconds, so "1:02:05"; 59.9 gives
        // "0:59".
        val total = seconds.toLong()
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val secs = total % 60
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs)
        else String.format("%d:%02d", minutes, secs)
    }
}
