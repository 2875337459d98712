/*
 * Tests the home feed's card holders. Each test seeds one tab, a card list naming each card type,
 * and one JSON body per type, then opens `HomeActivity` and waits until every row is bound, laid
 * out and showing its content. The helpers work on the view tree: `find` searches depth-first,
 * `texts` gathers visible non-empty texts in layout order, and `clickOpens` clicks the nearest
 * clickable ancestor of a text and reads `EXTRA_PARAM_ONE` from the activity that was started.
 * Deep links made by `link` carry a chosen name as `paramOne`, so each click shows which item's
 * link fired. The very tall screen qualifier lets all rows lay out at once, which `open` depends
 * on.
 */
package app.wellenia.holders

import co.valmera.app.waitUntil
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.util.events.PlayerUpdateEvent
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.jwplayer.CustomJWPlayerView
import co.valmera.app.ui.tutor.home.HomeActivity
import co.varys.kagcs.R
import com.longtailvideo.jwplayer.core.PlayerState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn

/** The card types whose holders host the carousel adapters, seeded in the stand-in and opened in the home feed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class FeedCardsTest {
    /**
     * Set up per test in `setUp`, and stopped in `tearDown`.
     */
    private lateinit var backend: BackendStandIn
    /**
     * Assigned by `open`, and read by `clickOpens`, so `open` must run before any click.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        backend = BackendStandIn().start().useIn(app)
        // Stores user 7 with user type 3 in preferences before `HomeActivity` is built, so the
        // feed opens for a signed-in user.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        // A single tab whose query "home" makes the card-list path that `open` seeds below.
        backend.seed("GET", "store/tabs", """[{"name":"Home","query":"home"}]""")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * For example, `link("QUIZ")` gives `{"screen":"SCREEN_DYNAMIC","paramOne":"QUIZ"}`, and a
     * click on that item later returns "QUIZ".
     */
    private fun link(name: String) = """{"screen":"SCREEN_DYNAMIC","paramOne":"$name"}"""

    /** Seeds one card per type (key = card type, value = its JSON) and opens the home until every card shows. */
    private fun open(cards: Map<String, String>): RecyclerView {
        // Each type name is used as both the card type and the `cacheKey`. For example, keys A and
        // B give `[{"type":{"name":"A"},"cacheKey":"A"},{"type":{"name":"B"},"cacheKey":"B"}]`.
        // Callers pass ordered maps, so row i is the map's i-th entry.
        backend.seed("GET", "store/tabs/home/cards", cards.keys.joinToString(",", "[", "]") { """{"type":{"name":"$it"},"cacheKey":"$it"}""" })
        // Each card's body is served under `cards/<type>`, with one seed per map entry.
        cards.forEach { (type, json) -> backend.seed("GET", "cards/$type", json) }
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var rows: RecyclerView? = null
        // The search runs again on every poll, because the feed's list may not exist yet. Both the
        // item count and the child count must match, so every row is bound and laid out, and each
        // row's content view must be visible.
        waitUntil {
            rows = home.findViewById<ViewGroup>(R.id.fl_feed_home)?.let { find(it) { v -> v is RecyclerView && v.id == R.id.recyclerView } } as RecyclerView?
            val r = rows
            r != null && r.adapter?.itemCount == cards.size && r.childCount == cards.size &&
                (0 until r.childCount).all { r.getChildAt(it).findViewById<View>(R.id.content).visibility == View.VISIBLE }
        }
        // Not null here, because `waitUntil` returns only once `rows` was found.
        return rows!!
    }

    /**
     * Pre-order search that returns the first match in child order, or null when nothing matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * INVISIBLE and GONE subtrees are skipped whole, and empty texts are dropped. The list follows
     * child order, which `cardsWithNoItemsShowTheirTitleAndNoItems` compares exactly.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches the whole text exactly, and fails the test when no such `TextView` exists.
     */
    private fun withText(root: View, text: String): View = find(root) { it is TextView && it.text.toString() == text }!!

    /** Clicks the item view that holds [text] (the nearest clickable ancestor) and returns the deep link's paramOne. */
    private fun clickOpens(root: View, text: String): String? {
        var v: View = withText(root, text)
        // Climbs from the text view to the first ancestor that has a click listener, which is
        // taken to be the item's view.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Runs the work the click posted to the main looper, so the started activity is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the click started nothing.
        return shadowOf(home).nextStartedActivity?.getStringExtra("EXTRA_PARAM_ONE")
    }

    @Test
    fun pagerCardsShowTheirPagesPageAndOpenTheirDeepLinks() {
        // A schedule time one minute in the past makes the upcoming class already due, and the
        // assertions expect "Live now" and "Join now" for it.
        val past = System.currentTimeMillis() - 60_000
        val rows = open(linkedMapOf(
            "CAROUSEL_CARDS_WITH_TEXT_1" to """{"title":"Assignments","cards":[{"heading":"Essay","subHeading":"English","footer1":{"heading":"Due 5 Mar"},"emblem1":{"text":"Pending","bgColor":"#F5A623"},"deeplink":${link("ESSAY")}},{"heading":"Quiz","footer1":{"heading":"Due 6 Mar"},"deeplink":${link("QUIZ")}}]}""",
            "CAROUSEL_CARDS_WITH_TEXT_2" to """{"title":"Picked for you","cards":[{"heading":"Physics","subHeading":"12 lessons","emblem":{"text":"New"},"deeplink":${link("PHYSICS")}}]}""",
            "CONTINUE" to """{"title":"Continue learning","items":[{"heading":"Algebra","subHeading":"Lesson 3","progress":40,"deeplink":${link("ALGEBRA")}}]}""",
            "LIVE" to """{"title":"Live classes","items":[{"heading":"Optics live","emblem1":{"text":"LIVE","bgColor":"#E53935"},"emblem2":{"text":"120 joined","bgColor":"#EEEEEE"},"deeplink":${link("OPTICS")}}]}""",
            "UPCOMING_LIVE_CLASSES" to """{"title":"Upcoming","showFacultyName":1,"items":[{"title":"Waves","courseText":"Physics","scheduleTime":$past,"liveCard":{"text2":"Dr. Rao","cta":{"text":"Join now","deeplink":${link("WAVES")}}},"emblem1":{"text":"Live now"}}]}"""))
        val shown = texts(rows)
        assertTrue(shown.toString(), shown.containsAll(listOf("Assignments", "Essay", "English", "Due 5 Mar", "Pending", "Picked for you", "Physics", "12 lessons", "New",
            "Continue learning", "Algebra", "Lesson 3", "Live classes", "Optics live", "LIVE", "120 joined", "Upcoming", "Waves", "Dr. Rao", "Live now", "Join now")))
        // The second card's item has no image URL, so a non-null drawable shows that the
        // placeholder was set.
        assertNotNull("an image without url shows the placeholder", (find(rows.getChildAt(1)) { it.id == R.id.image } as ImageView).drawable)
        // `progress` 40 from the CONTINUE item is applied to the progress bar as it is.
        assertEquals(40, (find(rows.getChildAt(2)) { it.id == R.id.pb_view_progress } as android.widget.ProgressBar).progress)

        val pager = rows.getChildAt(0).findViewById<ViewPager>(R.id.viewPager)
        // The dots show for the first card, which has two pages, and stay GONE for the second
        // card, which has one.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.dotsLayout).visibility)
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.dotsLayout).visibility)
        // Switches pages without animation, then idles so the pager's scroll position settles.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        // A page is on screen when its left edge equals the pager's `scrollX`. The Quiz text's
        // parent is the page view.
        assertEquals("the second page is the one on screen", pager.scrollX, (withText(pager, "Quiz").parent as View).left)
        assertEquals("QUIZ", clickOpens(pager, "Quiz"))
        assertEquals("PHYSICS", clickOpens(rows.getChildAt(1), "Physics"))
        assertEquals("ALGEBRA", clickOpens(rows.getChildAt(2), "Algebra"))
        assertEquals("OPTICS", clickOpens(rows.getChildAt(3), "Optics live"))
        // The upcoming class opens through its live card's call-to-action, not through the card
        // body.
        assertEquals("WAVES", clickOpens(rows.getChildAt(4), "Join now"))
    }

    @Test
    fun listCardsShowTheirItemsAndOpenTheirDeepLinks() {
        val rows = open(linkedMapOf(
            "COURSE_LISTING_FILTER_SORT_1" to """{"title":"Featured courses","viewAll":{"text":"See all","deeplink":${link("ALL")}},"items":[{"heading":"Chemistry","subHeading":"40 videos","priceText":"₹499","strikeThroughPriceText":"₹999","percentageText":"50% off","emblem":{"text":"Bestseller","color":"#000000"},"tag":{"heading":"Hot"},"deeplink":${link("CHEM")}}]}""",
            "STAGGERED_TEXT" to """{"title":"Topics","items":[{"heading":"Vectors","deeplink":${link("VECTORS")}},{"heading":"Calculus","color":"#1565C0"}]}""",
            "STATS_TILES_CARD" to """{"title":"Your week","items":[{"heading":"12","subHeading":"Classes","subHeading1":"attended","bgColor":"#2E7D32","deeplink":${link("WEEK")}}]}""",
            "JW_INLINE_LIST" to """{"title":"Videos","autoPlay":1,"items":[{"name":"Intro","url":"https://v.example/1.mp4"},{"name":"Lesson 2","url":"https://v.example/2.mp4"}]}"""))
        val shown = texts(rows)
        assertTrue(shown.toString(), shown.containsAll(listOf("Featured courses", "Chemistry", "40 videos", "₹499", "₹999", "50% off", "Bestseller", "Hot",
            "Topics", "Vectors", "Calculus", "Your week", "12", "Classes", "attended", "Videos", "Intro", "Lesson 2")))
        // One course item plus the view-all tile gives 2.
        assertEquals("the course row ends with a view-all tile", 2, rows.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("CHEM", clickOpens(rows.getChildAt(0), "Chemistry"))
        assertEquals("VECTORS", clickOpens(rows.getChildAt(1), "Vectors"))
        assertEquals("WEEK", clickOpens(rows.getChildAt(2), "Classes"))

        // Takes the player view of each laid-out row in the video card's inner list.
        val players = rows.getChildAt(3).findViewById<RecyclerView>(R.id.recyclerView).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<CustomJWPlayerView>(R.id.custom_player) } }
        // `autoPlay` 1 starts only the first video, and the second stays idle.
        assertEquals("the first video plays by itself", listOf(PlayerState.PLAYING, PlayerState.IDLE), players.map { it.state })
        players[1].play()
        // Starting the second player pauses the first.
        assertEquals("one video plays at a time", listOf(PlayerState.PAUSED, PlayerState.PLAYING), players.map { it.state })

        // the card drawn again gets a new list: the old one lets go of the app's bus, so a pause sent there leaves its players be
        val inner = rows.getChildAt(3).findViewById<RecyclerView>(R.id.recyclerView)
        val old = inner.adapter
        // The "again" payload makes the feed rebind row 3 in place. The inner `RecyclerView` is
        // kept, and only its adapter is replaced.
        rows.adapter!!.notifyItemChanged(3, "again")
        waitUntil { inner.adapter !== old }
        (RuntimeEnvironment.getApplication() as ValmeraApplication).bus.send(PlayerUpdateEvent(1))
        assertEquals(PlayerState.PLAYING, players[1].state)
    }

    @Test
    fun singleCardsShowTheirTextsAndTheFeedbackBoxSendsItsAnswer() {
        val rows = open(linkedMapOf(
            "EMPTY_RESOURCE" to """{"heading":"No tests yet","subHeading":"Your teacher adds them","cta":{"text":"Explore","deeplink":${link("EXPLORE")}}}""",
            "INFO_1" to """{"title":"Tip","heading":"Revise daily","subHeading":"10 minutes","emblem":{"text":"Learn how","deeplink":${link("TIP")}}}""",
            "FIXED" to """{"heading":"Plan ends in 3 days","bgColor":"#FFF3E0","emblem":{"text":"Renew","deeplink":${link("RENEW")}}}""",
            "FEEDBACK_INPUT" to """{"title":"Feedback","heading":"What should we add?","deeplink":${link("FEEDBACK")}}"""))
        val shown = texts(rows)
        assertTrue(shown.toString(), shown.containsAll(listOf("No tests yet", "Your teacher adds them", "Explore", "Tip", "Revise daily", "10 minutes", "Learn how",
            "Plan ends in 3 days", "Renew", "Feedback", "What should we add?", "Submit")))
        assertEquals("EXPLORE", clickOpens(rows.getChildAt(0), "Explore"))
        assertEquals("TIP", clickOpens(rows.getChildAt(1), "Learn how"))
        assertEquals("RENEW", clickOpens(rows.getChildAt(2), "Renew"))
        // The answer is typed into the feedback box before Submit is clicked.
        rows.getChildAt(3).findViewById<android.widget.EditText>(R.id.edit_feedback_input).setText("More maps")
        val started = clickOpens(rows.getChildAt(3), "Submit")
        assertEquals("FEEDBACK", started)
        // After submitting, the card shows the typed answer and no longer shows the Submit button.
        assertTrue("the answered card shows the answer, no box", texts(rows.getChildAt(3)).let { it.contains("More maps") && !it.contains("Submit") })
    }

    @Test
    fun cardsWithNoItemsShowTheirTitleAndNoItems() {
        val types = listOf("CAROUSEL_CARDS_WITH_TEXT_1", "CONTINUE", "UPCOMING_LIVE_CLASSES", "COURSE_LISTING_FILTER_SORT_1", "STATS_TILES_CARD", "JW_INLINE_LIST")
        // Every body gives both `items` and `cards` as empty arrays, so whichever field a type
        // reads is empty.
        val rows = open(types.associateWith { """{"title":"Empty $it","items":[],"cards":[]}""" })
        // Only the titles remain, in row order. For example, the first is "Empty
        // CAROUSEL_CARDS_WITH_TEXT_1".
        assertEquals(types.map { "Empty $it" }, texts(rows))
        (0 until rows.childCount).map { rows.getChildAt(it) }.forEach { card ->
            val items = card.findViewById<ViewPager>(R.id.viewPager)?.adapter?.count ?: card.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
            assertEquals(0, items)
            // The dots are checked only on cards that have them.
            card.findViewById<View>(R.id.dotsLayout)?.let { assertEquals(View.GONE, it.visibility) }
        }
    }
}
