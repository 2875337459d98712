/*
 * Robolectric tests of the YouTube player screen's controls. A YouTube deeplink is opened from a
 * bare activity, and the intent it starts builds YTPlayerActivity. The player view is then loaded
 * with a video id, a start second and a length. The tests click play/pause, forward, rewind and
 * the speed menu, then read the seek bar's progress in seconds, the screen's isPlaying flag and
 * the player's playback rate.
 */
package app.youtube.player.controls

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.valmera.app.ui.common.youtube.ui.views.YouTubePlayerSeekBar
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PlayerControlsTest {

    /** Opens a YouTube video through its deep link; the player stand-in is then told the video's length, as YouTube would. */
    private fun openVideo(seconds: Float): YTPlayerActivity {
        // A bare activity is enough to open the deep link from; only the intent it starts is used.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply {
            screen = "UTIL_VIDEO"; paramOne = "https://youtu.be/abcdefghijk"; paramTwo = "youtube-html" })
        val intent = shadowOf(from).nextStartedActivity
        // Built from the handler's own intent, so the screen gets the extras the deeplink
        // produced.
        val player = Robolectric.buildActivity(YTPlayerActivity::class.java, intent).setup().get()
        // Starts at 30 seconds with the given length, so each forward or rewind step can be traced
        // from a known point.
        player.findViewById<YouTubePlayerView>(R.id.youtube_player_view).loadVideo("abcdefghijk", 30f, seconds)
        return player
    }

    /**
     * The seek bar's progress, which the asserts treat as whole seconds.
     */
    private fun YTPlayerActivity.second() = findViewById<YouTubePlayerSeekBar>(R.id.youtube_player_seekbar).seekBar.progress

    @Test
    fun playPauseSeekAndSpeedMenuDriveThePlayer() {
        val screen = openVideo(120f)
        val player = screen.findViewById<YouTubePlayerView>(R.id.youtube_player_view).player
        assertEquals("abcdefghijk", player.videoId)
        assertTrue(screen.isPlaying)

        screen.findViewById<android.view.View>(R.id.play_pause_button).performClick()
        assertFalse(screen.isPlaying)
        screen.findViewById<android.view.View>(R.id.exo_ffwd).performClick()
        // The video is paused here, so forward leaves the progress at the 30 s start.
        assertEquals("seeking is for a playing video", 30, screen.second())
        screen.findViewById<android.view.View>(R.id.play_pause_button).performClick()
        assertTrue(screen.isPlaying)
        screen.findViewById<android.view.View>(R.id.exo_ffwd).performClick()
        // Playing, each forward adds 10 (30 to 40) and each rewind takes 10 off, so two rewinds
        // give 20.
        assertEquals(40, screen.second())
        screen.findViewById<android.view.View>(R.id.exo_rew).performClick()
        screen.findViewById<android.view.View>(R.id.exo_rew).performClick()
        assertEquals(20, screen.second())

        val speed = screen.findViewById<TextView>(R.id.tv_speed)
        assertEquals("1X", speed.text.toString())
        screen.findViewById<android.view.View>(R.id.ll_speed).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(menu.isShowing)
        val items = menu.contentView.findViewById<LinearLayout>(R.id.menu_container)
        // Five speed choices; index 3 is expected to set 1.5 and show 1.5X.
        assertEquals(5, items.childCount)
        items.getChildAt(3).performClick()
        assertEquals(1.5f, player.playbackRate)
        assertEquals("1.5X", speed.text.toString())
    }

    @Test
    fun forwardStopsShortOfTheEndAndTheEndClosesTheScreen() {
        val screen = openVideo(45f)
        screen.findViewById<android.view.View>(R.id.exo_ffwd).performClick()
        // With a 45 s video, the first forward goes from 30 to 40, and the second stops at 44
        // instead of 50.
        assertEquals(40, screen.second())
        assertFalse(screen.isFinishing)
        screen.findViewById<android.view.View>(R.id.exo_ffwd).performClick()
        assertEquals(44, screen.second())
        // The end of the video is expected to finish the screen, which may happen after this click
        // returns, so the test waits.
        waitUntil { screen.isFinishing }
    }
}
