/*
 * Checks the offline downloads screen using videos written straight into the app's data manager
 * rather than served by a backend. Tests open the screen by deep link and find list rows by title.
 * They check which rows open the player, how removal updates the store and the list, how a new
 * download reaches the download service, and where playback starts.
 */
package co.valmera.app.ui.common.offline.download

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.data.offline.OfflineVideo
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import android.net.Uri
import co.valmera.app.ui.common.offline.manager.OfflineVideoDownloadService
import com.google.android.exoplayer2.DefaultRenderersFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class OfflineDownloadActivityTest {
    /**
     * The same store the screen lists from, so saved videos appear in its list.
     */
    private val dataManager = (RuntimeEnvironment.getApplication() as ValmeraApplication).appComponent.dataManager()

    /** A downloaded video (status 3) with a view limit of [viewsLeft] views. */
    private fun saveVideo(id: String, name: String, viewsLeft: Int) = dataManager.saveOfflineVideo(
        OfflineVideo(id, name, "", 3, "", "https://videos.example/$id.m3u8", 4, null, 0).apply {
            viewsStatus = 1; videoCountAvailable = viewsLeft })

    /**
     * A bare Activity opens the deep link, and the downloads screen is built from the intent it
     * recorded.
     */
    private fun openDownloads(): OfflineDownloadActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply { screen = "SCREEN_OFFLINE_DOWNLOAD" })
        return Robolectric.buildActivity(OfflineDownloadActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * Waits for rows, then returns the one whose title matches. first throws if no laid-out row
     * has that title.
     */
    private fun OfflineDownloadActivity.row(title: String): View {
        val list = findViewById<RecyclerView>(R.id.rv_offline_videos)
        waitUntil { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title).text == title }
    }

    @Test
    fun listsDownloadedVideosAndOpensOnlyOneWithViewsLeft() {
        saveVideo("1", "Algebra", 3)
        saveVideo("2", "Geometry", 0)
        val screen = openDownloads()

        val algebra = screen.row("Algebra")
        // The text is matched exactly, including the leading space.
        assertEquals(" Views remaining : 3", algebra.findViewById<TextView>(R.id.tv_viewsremaining).text.toString())
        val geometry = screen.row("Geometry")
        assertEquals(View.VISIBLE, geometry.findViewById<View>(R.id.tv_exhausted).visibility)

        // Geometry has no views left, so clicking it must start nothing.
        geometry.performClick()
        assertNull("a video past its view limit stays shut", shadowOf(screen).nextStartedActivity)
        algebra.performClick()
        val player = shadowOf(screen).nextStartedActivity
        assertEquals(ExoPlayerActivity::class.java.name, player.component!!.className)
        // The whole OfflineVideo travels as a serializable extra, and its id identifies the row
        // that was clicked.
        assertEquals("1", (player.getSerializableExtra("PARAM_VIDEO") as OfflineVideo).id)
    }

    @Test
    fun removingAVideoDropsItFromTheStoreAndTheList() {
        saveVideo("1", "Algebra", 3)
        val screen = openDownloads()
        screen.row("Algebra").findViewById<View>(R.id.iv_trash).performClick()
        // The store drops the video at once, while the empty state may appear later.
        assertFalse(dataManager.getOfflineVideos().containsKey("1"))
        waitUntil { screen.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
    }

    @Test
    fun aNewVideoIsPreparedAndSentToTheDownloadService() {
        val app = RuntimeEnvironment.getApplication() as ValmeraApplication
        val url = "https://videos.example/5.mp4"
        val screen = openDownloads()
        // Starts a download of a new address with its title. The service start is recorded on the
        // application, not the activity.
        app.downloadTracker.toggleDownload(screen.supportFragmentManager, "Trigonometry", Uri.parse(url), ".mp4",
            DefaultRenderersFactory(app), false)
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val start = shadowOf(app).nextStartedService
        assertEquals(OfflineVideoDownloadService::class.java.name, start.component!!.className)
        val request = start.getParcelableExtra<com.google.android.exoplayer2.offline.DownloadRequest>("download_request")!!
        assertEquals(url, request.uri.toString())
        // The request's data bytes hold the title.
        assertEquals("Trigonometry", String(request.data))
    }

    @Test
    fun aDownloadedVideoPlaysItsAddressFromTheStart() {
        saveVideo("1", "Algebra", 3)
        val screen = openDownloads()
        screen.row("Algebra").performClick()
        val video = Robolectric.buildActivity(ExoPlayerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Playback uses the stored address and starts at position 0.
        assertEquals(Uri.parse("https://videos.example/1.m3u8"), video.player.currentMediaItem!!.playbackProperties!!.uri)
        assertEquals(0L, video.player.currentPosition)
    }
}
