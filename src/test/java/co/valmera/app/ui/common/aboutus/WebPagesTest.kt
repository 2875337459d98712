/*
 * Robolectric tests of web-page deep links. They check which activity each screen name starts,
 * what URL its web view loaded and what title its action bar shows. One test drives a real
 * swipe-to-refresh, and another follows a course test row into its web page and back. open turns a
 * deeplink into the started intent and builds that activity, and loaded reads the last URL from
 * the web view's shadow. setUp gives each test a new backend and a stored user, and tearDown stops
 * the backend.
 */
package co.valmera.app.ui.common.aboutus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.freeLiveWebview.FreeLiveWebViewActivity
import co.valmera.app.ui.common.game.GameZopWebViewActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.zoom.ZoomWebViewActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowView
import standin.backend.BackendStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private lateinit var backend: BackendStandIn
    /**
     * Lazy, so the launching activity is built on first use inside a test, after setUp has run.
     */
    private val from: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun setUp() {
        backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())
        // The user is stored before any screen is built, so the pages can read it when they are
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
            .edit().putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 1).commit()
    }

    @After
    fun tearDown() = backend.stop()

    /** The screen the deep link opens, started with the intent the handler made. */
    private fun open(screen: String, url: String, title: String? = null): Activity {
        // Only the screen name, URL and optional title are set; the handler chooses the target
        // activity.
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply { this.screen = screen; paramOne = url; paramTwo = title })
        val intent = shadowOf(from).nextStartedActivity
        // The class comes from the intent's component, so one helper builds whichever page the
        // handler chose; an intent without a component fails on !!.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * The web view's shadow records the last URL passed to loadUrl.
     */
    private fun Activity.loaded() = shadowOf(findViewById<VideoEnabledWebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun eachWebPageDeepLinkLoadsItsAddressUnderItsTitle() {
        // Every {hash} in the rows below is expected to be replaced by h7.
        DeeplinkHandler.setHashValue("h7")
        // Each row holds the screen name, the URL sent, the title sent, the expected activity and
        // the expected loaded URL. URLs without {hash} are expected unchanged, and a null title
        // expects a fixed default title.
        listOf(
            listOf("UTIL_WEBVIEW", "https://w.example/a?u={hash}", null, CommonWebViewActivity::class.java, "https://w.example/a?u=h7"),
            listOf("UTIL_REFRESH_WEBVIEW", "https://w.example/b?u={hash}", null, CommonRefreshWebViewActivity::class.java, "https://w.example/b?u=h7"),
            listOf("UTIL_WEBVIEW_V2", "https://w.example/free", null, FreeLiveWebViewActivity::class.java, "https://w.example/free"),
            listOf("UTIL_GAME_WEBVIEW", "https://w.example/game", null, GameZopWebViewActivity::class.java, "https://w.example/game"),
            listOf("ZOOM_LIVE", "https://w.example/zoom?u={hash}", null, ZoomWebViewActivity::class.java, "https://w.example/zoom?u=h7"),
            listOf("PEER_CHALLENGE", "https://w.example/peer", "Weekly challenge", PeerChallengeWebViewActivity::class.java, "https://w.example/peer"),
            listOf("PEER_CHALLENGE", "https://w.example/peer", null, PeerChallengeWebViewActivity::class.java, "https://w.example/peer"),
            listOf("UTIL_TEST", "https://w.example/test", null, CMSWebviewActivity::class.java, "https://w.example/test"),
        ).forEach { (screen, url, title, page, loaded) ->
            val shown = open(screen as String, url as String, title as String?)
            // Comparing one list of three values reports every mismatch in a row at once.
            assertEquals(listOf(page, loaded, title ?: "Valmera"), listOf(shown.javaClass, shown.loaded(), (shown as AppCompatActivity).supportActionBar!!.title))
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pullingTheRefreshPageDownReloadsIt() {
        // the spinner tells the page to reload when its animation ends, which runs as the screen is drawn
        ShadowView.setUseRealViewAnimations(true); ShadowView.setUseRealDrawTraversals(true)
        // Both switches are global, so the finally resets them for later tests even when the wait
        // fails.
        try {
            val page = open("UTIL_REFRESH_WEBVIEW", "https://w.example/b")
            val refresh = page.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            // A press at y 10, dragged down to y 900 and released, which the test expects to start
            // the refresh.
            listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
                .forEach { (action, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
            // A 360 by 640 canvas to draw on; only the draw call matters, not the pixels.
            val canvas = Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888))
            val webView = page.findViewById<VideoEnabledWebView>(R.id.webView)
            // Each pass advances the clock by 50 ms and draws, which moves the spinner's animation
            // on; the wait ends once the web view has reloaded exactly once.
            waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); refresh.draw(canvas); shadowOf(webView).reloadInvocations == 1 }
        } finally {
            ShadowView.setUseRealViewAnimations(false); ShadowView.setUseRealDrawTraversals(false)
        }
    }

    @Test
    fun aCourseTestRowOpensItsPageAndBackReloadsTheList() {
        // One row with a testUrl, which the row click is expected to open in CMSWebviewActivity.
        backend.seed("GET", "contents", """{"data":{"totalCount":1,"contentList":[
            {"id":14,"name":"Quiz","type":4,"totalAttempts":-1,"isTestNative":0,"testUrl":"https://t.example/14"}]}}""")
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply { screen = "CONTENT_DETAILS"; paramOne = "5"; paramTwo = "9" })
        val content = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val list = content.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text == "Quiz" }
        // The number of list fetches before the round trip, so the reload after returning shows up
        // as one more.
        val fetches = backend.requests.count { it.path == "contents" }

        list.getChildAt(0).performClick()
        val started = shadowOf(content).nextStartedActivity
        val test = Robolectric.buildActivity(CMSWebviewActivity::class.java, started).setup().get()
        assertEquals("https://t.example/14", test.loaded())
        // Back finishes the page, but Robolectric does not hand its result to the caller, so the
        // result is delivered by hand below.
        test.onBackPressed()
        assertTrue(test.isFinishing)
        // The answer is changed before the result is delivered, so the refetch shows the new name.
        backend.seed("GET", "contents", """{"data":{"totalCount":1,"contentList":[{"id":14,"name":"Quiz, attempted","type":4,"totalAttempts":1}]}}""")
        // A null result intent is replaced with an empty one.
        shadowOf(content).receiveResult(started, shadowOf(test).resultCode, shadowOf(test).resultIntent ?: Intent())
        // Exactly one more fetch, and the row shows the new name.
        waitUntil { backend.requests.count { it.path == "contents" } == fetches + 1 && list.getChildAt(0)?.findViewById<TextView>(R.id.tv_title)?.text == "Quiz, attempted" }
    }
}
