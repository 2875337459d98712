/*
 * Tests of the tutor home's store feed, run against a BackendStandIn whose seeded responses drive
 * the tab list and each card's data. setUp writes a tutor user into preferences and seeds two tabs
 * before any activity starts, and seedFeed adds three cards to the Home tab. The helpers home and
 * feed poll the pager's current fragment for its RecyclerView, and texts flattens what is visibly
 * on screen, so the assertions check rendered text. Other assertions inspect the recorded backend
 * requests for paths, queries, tokens and call counts. Together they cover loading, deep links,
 * errors, retry, refresh and token renewal.
 */
package app.ui.dynamicstore

import co.valmera.app.waitUntil
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.common.util.AppConstants
import app.common.util.events.CardsRefreshEvent
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.varys.kagcs.R
import f.k.t.g_2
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
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class DynamicFeedTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        backend = BackendStandIn().start().useIn(app)
        // User type 3 is stored before launch; storeTabsLoadWithOneFeedEach expects the same 3 as
        // userType in the store_opened event.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        // Courses gets an empty card list, so only Home shows cards; its tabCategoryId c2 is what
        // the stats card's view-all link names as paramTwo.
        backend.seed("GET", "store/tabs", """[{"name":"Home","query":"home","tabCategoryId":"c1"},{"name":"Courses","query":"courses","tabCategoryId":"c2"}]""")
            .seed("GET", "store/tabs/courses/cards", "[]")
    }

    @After
    fun tearDown() = backend.stop()


    /**
     * Walks the tree depth first and keeps the non-empty text of visible TextViews; a hidden
     * ViewGroup drops its whole subtree, so text inside GONE content never counts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Exactly the visible strings seedFeed produces with no suffix: the stats title, view-all text
     * and entry, the notes title and item, and the share card's title, heading and emblem text.
     */
    private val seededTexts = listOf("Your stats", "See all stats", "Classes", "12", "Notes", "Algebra", "Chapter 1", "Invite", "Share the app", "Share now")

    /** The tutor home with its first tab's feed showing the three seeded cards, each with its own data. */
    private fun home(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits on both the item count and the texts, because the three rows exist before each
        // card's own data request has filled them.
        waitUntil { feed(home)?.let { it.adapter?.itemCount == 3 && texts(it).containsAll(seededTexts) } == true }
        return home
    }

    /**
     * Returns null until the pager, its adapter and the current fragment's view all exist, so
     * waitUntil can poll it while the screen is still being built.
     */
    private fun feed(home: Activity): RecyclerView? {
        val pager = home.findViewById<ViewPager>(R.id.viewPager) ?: return null
        return (pager.adapter as? app.util.adapter.TabPagerAdapter)?.getItem(pager.currentItem)?.view?.findViewById(R.id.recyclerView)
    }

    /**
     * The suffix changes only the stats title, which lets the refresh test tell reloaded data from
     * the first load.
     */
    private fun seedFeed(titleSuffix: String = "") {
        backend.seed("GET", "store/tabs/home/cards", """[{"type":{"name":"STATS"},"cacheKey":"stats_home"},{"type":{"name":"TEXT_LIST"},"cacheKey":"notes_home"},{"type":{"name":"SHARE_APP_NEW"},"cacheKey":"share_home"}]""")
            .seed("GET", "cards/stats_home", """{"title":"Your stats$titleSuffix","viewAll":{"text":"See all stats","deeplink":{"screen":"SCREEN_DYNAMIC","paramOne":"STORE","paramTwo":"c2"}},"cards":[{"heading":"Classes","subHeading":"12"}]}""")
            .seed("GET", "cards/notes_home", """{"title":"Notes","items":[{"heading":"Algebra","subHeading":"Chapter 1","deeplink":{"screen":"SCREEN_DYNAMIC","paramOne":"NOTES"}}]}""")
            .seed("GET", "cards/share_home", """{"title":"Invite","heading":"Share the app","emblem1":{"text":"Share now","bgColor":"#009AE0","deeplink":{"screen":"UTIL_SHARE"}}}""")
    }

    @Test
    fun storeTabsLoadWithOneFeedEach() {
        seedFeed()
        // Cleared first so that single below finds only the store_opened entry from this launch.
        g_2.logged.clear()
        val home = home()
        assertEquals(3, g_2.logged.single { it.first == "store_opened" }.second!!.getInt("userType"))
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("Home", "Courses"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tabs).visibility)
        // The Courses cards are requested even though Home is the current tab, since the pager
        // also loads its neighbour.
        waitUntil { backend.requests.any { it.path == "store/tabs/courses/cards" } }
        // The tab list is asked for with query HOME, while each tab's own lowercase query goes
        // into its cards path.
        assertEquals("HOME", backend.requests.first { it.path == "store/tabs" }.query?.substringAfter("query="))
    }

    @Test
    fun feedShowsEachCardWithItsTitleItemsAndViewAll() {
        seedFeed()
        val shown = texts(feed(home())!!)
        assertTrue(shown.toString(), shown.containsAll(seededTexts))
    }

    @Test
    fun everyCardTypeOfTheFeedBindsItsTitle() {
        // Every card type with a positive value except SAFETY_NET_CARD; each gets the cache key k
        // plus its value, so the rows ask for separate card paths.
        val types = AppConstants.CardType2.values().filter { it.value > 0 && it != AppConstants.CardType2.SAFETY_NET_CARD }
        backend.seed("GET", "store/tabs/home/cards", types.joinToString(",", "[", "]") { """{"type":{"name":"${it.name}"},"cacheKey":"k${it.value}"}""" })
        // One body fills title, heading, one empty image and autoScroll, so "T NAME" appears
        // whichever of these fields a card type binds.
        types.forEach { backend.seed("GET", "cards/k${it.value}", """{"title":"T ${it.name}","heading":"T ${it.name}","images":[{}],"autoScroll":1}""") }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { feed(home)?.adapter?.itemCount == types.size }
        // A card that gets its data grows and may push the one scrolled to out of sight: scroll to it again until its title shows.
        val shown = HashSet<String>()
        types.forEachIndexed { position, type ->
            try {
                // Scrolls again on each poll because rows resize as data arrives; shown keeps
                // texts across positions since recycled rows lose what they showed earlier.
                waitUntil { feed(home)!!.scrollToPosition(position); shown.addAll(texts(feed(home)!!)); "T ${type.name}" in shown }
            } catch (e: AssertionError) {
                throw AssertionError("the ${type.name} card did not show its title", e)
            }
        }
    }

    @Test
    fun viewAllAndItemClicksOpenTheirDeepLinksOnTheRequestedTab() {
        seedFeed()
        val home = home()
        val rows = feed(home)!!
        // Row 0 is the stats card; its viewAll link names SCREEN_DYNAMIC, which starts
        // DynamicScreenActivity.
        rows.getChildAt(0).findViewById<View>(R.id.viewAll).performClick()
        val viewAll = shadowOf(home).nextStartedActivity
        assertEquals(DynamicScreenActivity::class.java.name, viewAll.component!!.className)
        // Row 1 is the notes card; clicking the first item of its inner list opens its link, and
        // paramOne NOTES arrives as EXTRA_PARAM_ONE.
        rows.getChildAt(1).findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        assertEquals("NOTES", shadowOf(home).nextStartedActivity.getStringExtra("EXTRA_PARAM_ONE"))
        // The captured view-all intent is launched for real, so its paramOne STORE and paramTwo c2
        // reach the new screen.
        val screen = Robolectric.buildActivity(DynamicScreenActivity::class.java, viewAll).setup().get()
        waitUntil { screen.findViewById<ViewPager>(R.id.viewPager)?.adapter?.count == 2 }
        // c2 is the second seeded tab's tabCategoryId, so the pager opens on index 1.
        assertEquals("the tab of category c2", 1, screen.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals("STORE", backend.requests.last { it.path == "store/tabs" }.query?.substringAfter("query="))
    }

    @Test
    fun failedCardIsHiddenAndTheOthersShow() {
        seedFeed()
        // Seeded after seedFeed so that, of the three cards, only the notes card's data request
        // fails with 500.
        backend.seed("GET", "cards/notes_home", """{"message":"down"}""", 500)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // a card in loading shows its shimmer with its content hidden: wait for the failed card's shimmer to go
        waitUntil { feed(home)?.let { texts(it).containsAll(listOf("Invite", "Your stats")) && it.getChildAt(1)?.findViewById<View>(R.id.shimmer_view_container)?.visibility == View.GONE } == true }
        val rows = feed(home)!!
        // The failed card keeps its place as row 1; only its content is GONE, which also keeps its
        // title out of texts.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.content).visibility)
        assertTrue(!texts(rows).contains("Notes"))
    }

    @Test
    fun pullToRefreshReloadsTheFeed() {
        seedFeed()
        val home = home()
        seedFeed(" today")
        val swipe = feed(home)!!.parent as SwipeRefreshLayout
        // SwipeRefreshLayout keeps its listener in the private mListener field; it is read by
        // reflection and called directly in place of a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        waitUntil { texts(feed(home)!!).contains("Your stats today") }
        assertTrue(!swipe.isRefreshing)
        // Exactly two cards requests for Home: the first load and the one the refresh made.
        assertEquals(2, backend.requests.count { it.path == "store/tabs/home/cards" })
    }

    @Test
    fun tabsErrorShowsRetryAndRetryLoadsThem() {
        // With store/tabs failing, the home shows the retry layout instead of any tabs.
        backend.seed("GET", "store/tabs", """{"message":"Store is resting"}""", 500)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val retryLayout = home.findViewById<View>(R.id.ll_retry_layout)
        waitUntil { retryLayout.visibility == View.VISIBLE }
        seedFeed()
        // Reseeded with one tab and no tabCategoryId, so a retry now succeeds and yields a single
        // page.
        backend.seed("GET", "store/tabs", """[{"name":"Home","query":"home"}]""")
        home.findViewById<View>(R.id.b_retry).performClick()
        waitUntil { feed(home)?.adapter?.itemCount == 3 }
        assertEquals(View.GONE, retryLayout.visibility)
        assertEquals("a single tab hides the strip", View.GONE, home.findViewById<View>(R.id.tabs).visibility)
    }

    @Test
    fun theFeedReloadsOnACardsRefreshEventOnTheAppBus() {
        seedFeed()
        val home = home()
        (home.application as ValmeraApplication).bus.send(CardsRefreshEvent())
        // The bus event alone, with no user action, causes a second cards request for the Home
        // tab.
        waitUntil { backend.requests.count { it.path == "store/tabs/home/cards" } == 2 }
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheStoreLoadsWithTheNewOne() {
        RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putString("PREF_KEY_ACCESS_TOKEN", "old").putString("PREF_KEY_REFRESH_TOKEN", "r7").commit()
        // The backend accepts only the token "new", so the first store/tabs call with "old" is
        // rejected and the refresh-token call returns "new".
        backend.acceptTokens("new").seed("POST", "auth/refresh-token", """{"authToken":{"token":"new"}}""")
        seedFeed()
        home()
        val calls = backend.requests.map { "${it.method} ${it.path} ${it.token}" }
        // The failed call, then the refresh with no token attached, then the same tabs call
        // retried with the new token.
        assertEquals(listOf("GET store/tabs old", "POST auth/refresh-token null", "GET store/tabs new"), calls.take(3))
        // Every request after the retry also carries the new token.
        assertTrue(calls.toString(), calls.drop(3).all { it.endsWith(" new") })
    }
}
