/*
 * Tests `ContentActivity`, the screen that lists a course folder's content, live recordings and
 * content updates, each on its own tab. `open` sends a CONTENT_DETAILS deep link from a blank
 * activity, checks that it targets `ContentActivity`, optionally adds `PARAM_TAB`, and builds the
 * screen from that intent. Each test stores the user in preferences and seeds the backend first.
 * It then waits for rows by title with `row`, taps them, and checks the intents started or the
 * latest dialog read by `sheet`. `tapVideo` opens a one-video folder and taps it, and the video
 * tests build the player that the tap started.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import com.longtailvideo.jwplayer.core.PlayerState
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ContentActivityTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // A fresh backend is started for each test and handed to the application before any screen
        // is built.
        backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Stores user 7 with the given type. This must run before `open`, because each test calls it
     * before building the screen.
     */
    private fun loginAs(userType: Int) = RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        .edit().putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", userType).commit()

    /** The content screen of course 9's folder 5, opened by the CONTENT_DETAILS deep link, on the tab named [tab]. */
    private fun open(tab: String? = null): ContentActivity {
        // The blank activity only serves as the deep link's starting point. Its recorded start is
        // the `ContentActivity` intent.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply { screen = "CONTENT_DETAILS"; paramOne = "5"; paramTwo = "9" })
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, intent.component!!.className)
        // With no tab given, the intent has no `PARAM_TAB` and the screen opens on its default
        // tab.
        tab?.let { intent.putExtra("PARAM_TAB", it) }
        return Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
    }

    private fun Activity.row(list: Int, title: String): View {
        // Polls until a laid-out row in the list shows the title, because rows arrive after the
        // backend answers.
        waitUntil { rows(list).any { it.findViewById<TextView>(R.id.tv_title).text == title } }
        return rows(list).first { it.findViewById<TextView>(R.id.tv_title).text == title }
    }

    private fun Activity.rows(list: Int): List<View> =
        findViewById<RecyclerView>(list)?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } } ?: emptyList()

    /**
     * Bottom sheets are read from the latest dialog's decor view. This throws when no dialog has
     * been shown.
     */
    private fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun browsesACourseFolderWithItsLockedItemsForAnUnpaidStudent() {
        loginAs(1)
        // The four rows cover types 1 to 4. The taps below expect type 1 to open a nested
        // `ContentActivity`, type 3 `PdfViewerActivity`, and type 4 an intent carrying its
        // `testUrl`, while the locked video opens a purchase sheet.
        backend.seed("GET", "contents", """{"data":{"totalCount":4,"contentList":[
            {"id":11,"name":"Chapter 1","type":1},
            {"id":12,"name":"Intro video","type":2,"locked":1,"videoType":"exo-hosted","url":"https://v.example/12.m3u8"},
            {"id":13,"name":"Notes","type":3,"url":"https://d.example/13.pdf"},
            {"id":14,"name":"Quiz","type":4,"totalAttempts":-1,"isTestNative":0,"testUrl":"https://t.example/14"}]}}""")
        val screen = open()

        screen.row(R.id.rv_content, "Intro video").performClick()
        assertTrue(sheet().findViewById<Button>(R.id.btn_purchase).text.startsWith("Buy now for"))
        // The locked video only shows the purchase sheet and starts no player.
        assertEquals(null, shadowOf(screen).nextStartedActivity)

        screen.row(R.id.rv_content, "Chapter 1").performClick()
        val folder = shadowOf(screen).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, folder.component!!.className)
        // The nested folder screen receives the tapped row's id, 11, as its folder.
        assertEquals(11, folder.getIntExtra("PARAM_FOLDER_ID", -1))
        screen.row(R.id.rv_content, "Notes").performClick()
        assertEquals(PdfViewerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.row(R.id.rv_content, "Quiz").performClick()
        assertEquals("https://t.example/14", shadowOf(screen).nextStartedActivity.getStringExtra("PARAM_CMS_URL"))
        // The content request carries the deep link's values: `paramTwo` 9 as `courseId` and
        // `paramOne` 5 as `folderId`.
        val fetch = backend.requests.first { it.path == "contents" }
        assertTrue(fetch.query!!.contains("courseId=9") && fetch.query!!.contains("folderId=5"))
    }

    @Test
    fun aFolderThatFailsToLoadShowsTheServersMessage() {
        loginAs(1)
        // A 404 whose body has a message. The screen shows that message in its no-connection view.
        backend.seed("GET", "contents", """{"message":"Course not found"}""", 404)
        val screen = open()
        waitUntil { screen.findViewById<View>(R.id.ll_no_connection).visibility == View.VISIBLE }
        assertEquals("Course not found", screen.findViewById<TextView>(R.id.tv_no_connection_msg).text.toString())
    }

    @Test
    fun listsLiveRecordingsAndShowsARecordingsDetails() {
        loginAs(3)
        backend.seed("GET", "live-classes/recordings", """{"totalCount":1,"canGoLive":0,"list":[{"id":3,"name":"Algebra live","type":2,"locked":1}]}""")
            .seed("GET", "live-classes/3/info", """{"classTitle":"Algebra live","date":1700000000000,"liveInfo":[{"title":"Attendees","text":"12 students"}]}""")
        val screen = open("LIVE CLASSES")

        // The header reads `totalCount` from the response, formatted as "Total Count (1)".
        assertEquals("Total Count (1)", screen.row(R.id.rv_list, "Algebra live").rootView.findViewById<TextView>(R.id.tv_total_count).text.toString())
        screen.row(R.id.rv_list, "Algebra live").findViewById<View>(R.id.tv_lock).performClick()
        // Tapping the lock shows an options sheet, and its first option opens the details sheet,
        // which replaces it as the latest dialog.
        sheet().findViewById<View>(R.id.tv_option_1).performClick()
        waitUntil { sheet().findViewById<TextView>(R.id.tv_live_class_name) != null }
        val details = sheet()
        assertEquals("Algebra live", details.findViewById<TextView>(R.id.tv_live_class_name).text.toString())
        val info = details.findViewById<RecyclerView>(R.id.rv_live_info)
        // The info list fills in asynchronously, so the test waits for its single row.
        waitUntil { info.childCount == 1 }
        assertEquals("12 students", info.getChildAt(0).findViewById<TextView>(R.id.tv_live_info_text).text.toString())
    }

    @Test
    fun anUnpaidStudentIsOfferedNoDownloadOfALockedRecording() {
        loginAs(1)
        backend.seed("GET", "live-classes/recordings", """{"totalCount":2,"canGoLive":0,"list":[{"id":3,"name":"Algebra live","type":2,"locked":1,
            "url":"https://v.example/3.m3u8"},{"id":4,"name":"Free live","type":2,"locked":0,"url":"https://v.example/4.m3u8"}]}""")
        val screen = open("LIVE CLASSES")
        // For user type 1, the locked recording hides its download action, while the unlocked one
        // shows it.
        assertEquals(View.GONE, screen.row(R.id.rv_list, "Algebra live").findViewById<View>(R.id.tv_download).visibility)
        assertEquals(View.VISIBLE, screen.row(R.id.rv_list, "Free live").findViewById<View>(R.id.tv_download).visibility)
    }

    @Test
    fun goLiveFollowsTheFlagAndTheCreditsBannerShowsItsRechargeLink() {
        loginAs(3)
        backend.seed("GET", "live-classes/recordings", """{"totalCount":1,"canGoLive":1,"isAgora":true,"list":[{"id":3,"name":"Algebra live","type":2}],
            "creditsExhaustedMessage":{"text":"Your live credits are over.","rechargeCta":{"text":"Recharge","deeplink":{"screen":"SCREEN_OFFLINE_DOWNLOAD"}}}}""")
        val screen = open("LIVE CLASSES")
        screen.row(R.id.rv_list, "Algebra live")
        // The credits message and the recharge call-to-action's text are joined with one space.
        assertEquals("Your live credits are over. Recharge", screen.findViewById<TextView>(R.id.text_info).text.toString())
        val fab = screen.findViewById<View>(R.id.fab_live)
        // The go-live button appears only after the recordings response sets `canGoLive`.
        waitUntil { fab.visibility == View.VISIBLE }
        fab.performClick()
        val live = shadowOf(screen).nextStartedActivity
        assertEquals(AgoraLiveClassesActivity::class.java.name, live.component!!.className)
        // `isAgora` true from the response is passed on as `PARAM_IS_AGORA`.
        assertTrue(live.getBooleanExtra("PARAM_IS_AGORA", false))

        // Seeding the same path again replaces the answer, so the second screen gets `canGoLive` 0
        // and must not show the button.
        backend.seed("GET", "live-classes/recordings", """{"totalCount":1,"canGoLive":0,"list":[{"id":3,"name":"Algebra live","type":2}]}""")
        val blocked = open("LIVE CLASSES")
        blocked.row(R.id.rv_list, "Algebra live")
        assertTrue(blocked.findViewById<View>(R.id.fab_live).visibility != View.VISIBLE)
    }

    @Test
    fun listsACoursesContentUpdatesAndAcceptsThem() {
        loginAs(3)
        backend.seed("GET", "courses/9/updates", """{"data":{"contentUpdates":[{"id":21,"name":"New chapter","type":2}],
            "metaData":{"lastModified":"2024-03-05T10:00:00.000Z","resources":{"videos":3,"files":1,"tests":0}}}}""")
        // the COURSE_UPDATES deep link opens the course, which opens its content on the updates tab
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply { screen = "COURSE_UPDATES"; paramOne = "9"; paramTwo = "Algebra" })
        // The COURSE_UPDATES deep link starts `OnlineBatchDetailActivity`, whose setup forwards
        // straight to the content screen.
        val course = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val forwarded = shadowOf(course.get()).nextStartedActivity
        course.destroy()
        // The forwarded intent targets `ContentActivity` on the UPDATES tab, with `paramOne` 9 as
        // its course id.
        assertEquals(listOf(ContentActivity::class.java.name, "UPDATES", 9), listOf(forwarded.component!!.className,
            forwarded.getStringExtra("PARAM_TAB"), forwarded.getIntExtra("PARAM_COURSE_ID", -1)))
        // The updates tab is then opened through the CONTENT_DETAILS intent, with the same course
        // 9.
        val screen = open("UPDATES")
        screen.row(R.id.rv_content_updates, "New chapter")
        // The `videos` count from `metaData` is shown above its label, with a line break.
        assertEquals("3\nVideo(s)", screen.findViewById<TextView>(R.id.tv_num_videos).text.toString())
        // The ISO `lastModified` timestamp is shown as a two-digit day, a short month name and the
        // year.
        assertEquals("05 Mar 2024", screen.findViewById<TextView>(R.id.tv_last_modified).text.toString())
        // Seeded before the accept tap, so the fetch that follows the accept finds no updates.
        backend.seed("GET", "courses/9/updates", """{"data":{"contentUpdates":[]}}""")
        screen.findViewById<View>(R.id.btn_accept_updates).performClick()
        // once accepted, the updates are asked again: none left
        waitUntil { backend.requests.any { it.method == "POST" && it.path == "courses/9/updates/accept" } &&
            screen.findViewById<View>(R.id.ll_no_content).visibility == View.VISIBLE }
    }

    /** The content screen listing one unlocked, sampled video ([video]: its kind, address, start), the video's row tapped. */
    private fun tapVideo(video: String): ContentActivity {
        loginAs(1)
        // One unlocked video with sampling on and a 90000 ms sample. The caller's `video` fragment
        // adds its kind, address and optional `lastSeek`.
        backend.seed("GET", "contents", """{"data":{"totalCount":1,"contentList":[
            {"id":12,"name":"Intro video","type":2,"locked":0,"isSamplingEnabled":1,"samplingDuration":90000,$video}]}}""")
        // The tap is on the row's thumbnail, which is what starts the player.
        return open().also { it.row(R.id.rv_content, "Intro video").findViewById<View>(R.id.iv_thumbnail).performClick() }
    }

    @Test
    fun anExoVideoPlaysFromItsLastSeekAndPastItsSamplingTheContentOffersThePurchase() {
        // The address is on the backend's own base URL.
        val url = "${backend.baseUrl}videos/12.mp4"
        val screen = tapVideo(""""videoType":"exo-hosted","url":"$url","lastSeek":5000""")
        // Exo and JW videos are started for a result, which the content screen reads when the
        // player closes.
        val start = shadowOf(screen).nextStartedActivityForResult
        val video = Robolectric.buildActivity(OnlineExoPlayerActivity::class.java, start.intent).setup().get()
        assertEquals(Uri.parse(url), video.player.currentMediaItem!!.playbackProperties!!.uri)
        // `lastSeek` 5000 ms becomes the player's starting position.
        assertEquals(5000L, video.player.currentPosition)
        // Seeks to exactly the 90000 ms sampling limit. The one-second idle that follows lets the
        // position check find the limit and finish the player.
        video.player.seekTo(90000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the player checks its position each second
        assertTrue(video.isFinishing)
        shadowOf(screen).receiveResult(start.intent, shadowOf(video).resultCode, shadowOf(video).resultIntent)
        // 90000 ms is formatted as "1 minutes 30 seconds " (with a trailing space) into the
        // `sampling_locked` text of the purchase sheet.
        assertEquals(screen.getString(R.string.sampling_locked, "1 minutes 30 seconds "),
            sheet().findViewById<TextView>(R.id.tv_description).text.toString())
    }

    @Test
    fun turningThePhoneKeepsTheVideoPlayingWhereItIs() {
        val screen = tapVideo(""""videoType":"exo-hosted","url":"${backend.baseUrl}videos/12.mp4","lastSeek":5000""")
        val video = Robolectric.buildActivity(OnlineExoPlayerActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent).setup()
        video.get().player.seekTo(45000)
        // Rotates to landscape by swapping the configured 360 by 1200 dp for 1200 by 360, which
        // recreates the activity.
        video.configurationChange(Configuration(video.get().resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE; screenWidthDp = 1200; screenHeightDp = 360 })
        // The position set before the rotation, 45000 ms, must survive the recreation.
        assertEquals(45000L, video.get().player.currentPosition)
    }

    @Test
    fun aJwVideoOpensInTheJwPlayerAtItsLastSeek() {
        val screen = tapVideo(""""videoType":"jw-hosted","url":"https://jw.example/12.mp4","thumbnailUrl":"https://jw.example/12.jpg","lastSeek":5000""")
        val player = Robolectric.buildActivity(JWPlayerActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent).setup()
        val video = player.get()
        val item = video.playerView.playlistItem!!
        // The 5000 ms `lastSeek` appears in the JW player as position 5.0, in seconds.
        assertEquals(listOf("https://jw.example/12.mp4", "Intro video", "https://jw.example/12.jpg", 5.0),
            listOf(item.file, item.title, item.image, video.playerView.position))
        // it pauses when the screen is left, plays on when it is back, and stops when it is closed
        val states = listOf({ player.pause() }, { player.resume() }, { player.pause().stop().destroy() }).map { it(); video.playerView.state }
        assertEquals(listOf(PlayerState.PAUSED, PlayerState.PLAYING, PlayerState.IDLE), states)
    }

    @Test
    fun aYouTubeVideoOpensInTheYouTubePlayer() {
        val screen = tapVideo(""""videoType":"youtube-hosted","url":"https://youtu.be/abcdefghijk"""")
        // Unlike Exo and JW videos, a YouTube video is started with a plain start, not for a
        // result.
        val video = Robolectric.buildActivity(PlayVideoActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The player receives the id taken from the path of the youtu.be address.
        assertEquals("abcdefghijk", video.findViewById<YouTubePlayerView>(R.id.youtube_player_view).player.videoId)
    }
}
