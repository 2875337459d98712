/*
 * Checks the tutor's batches list against a backend seeded with one page of batches and a total
 * count. openList stores the user and token, seeds the batches reply and opens the screen through
 * its deep link, while batch builds each row's JSON. shown returns every text under the content
 * view. queries returns the query strings of the list requests in the order sent, and most
 * assertions compare these two. The tests cover rows and the header count, opening a batch,
 * debounced search with sort and refresh, paging, the empty state, the guest screen and the
 * premium guard on adding a batch.
 */
package app.batches

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import standin.backend.BackendStandIn

/** The tutor's batches list (AllBatchesActivity, as SCREEN_BATCHES_ARCHIVE opens it). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class TutorBatchesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A single preferences handle, so the premium test can change the stored plan while the list
     * is open.
     */
    private val prefs = app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun stop() = backend.stop()

    /**
     * Row JSON with at most three student names: students 4 gives S1 to S3, and students 0 gives
     * an empty list, since 1..0 is empty. Every row has batchId 1, so rows differ only by code and
     * name.
     */
    private fun batch(code: String, name: String, students: Int, asked: Int = 0) =
        """{"batchId":1,"batchCode":"$code","name":"$name","currentStudentsCount":$students,"requestedStudentsCount":$asked,
            "students":[${(1..minOf(students, 3)).joinToString(",") { """{"name":"S$it"}""" }}]}"""

    /**
     * The defaults give two batches, B1 with one student and three requests to join and B2 with
     * four students, and a total of 2. free is the freeStudyMaterial flag.
     */
    private fun openList(userType: Int = 3, batches: String = batch("B1", "Maths", 1, 3) + "," + batch("B2", "Physics", 4),
                         total: Int = 2, free: Int = 0): Activity {
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", userType)
            .putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        // One reply serves every page and every query, so later requests get the same rows again.
        backend.seed("GET", "batches", """{"data":{"totalBatchesCount":$total,"batchList":[$batches]},"freeStudyMaterial":$free}""")
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_BATCHES_ARCHIVE" })!!
        return Robolectric.buildActivity(AllBatchesActivity::class.java, intent).setup().get()
    }

    private fun Activity.shown(): List<String> = texts(findViewById(android.R.id.content))

    /**
     * Only the list requests, in sending order; the tests count them to tell loads apart.
     */
    private fun queries() = backend.requests.filter { it.path == "batches" }.map { it.query }

    @Test
    fun theListShowsEachBatchWithItsStudentsAndTheCount() {
        val list = openList()
        waitUntil { "Physics" in list.shown() }
        // Worked example: B1 shows 1 student, in the singular, and 3 Asked to join. B2 shows 4
        // students and no join line, since asked is 0. The filter drops blanks, the separator and
        // the fixed sort and search labels.
        assertEquals(listOf("2 BATCHES", "Maths", "1 student", "3 Asked to join", "Physics", "4 students"),
            list.shown().filter { it.isNotBlank() && it != "|" && it != "Recently added" && it != "Search" })
        // The first load: empty query, sorted by creation, page 0.
        assertEquals(listOf("query=&sortBy=createdAt&page=0"), queries())
        // single also proves only one request was sent; its token is the one stored above.
        assertEquals("t7", backend.requests.single().token)

        list.findViewById<RecyclerView>(R.id.rv_batches).getChildAt(0).findViewById<View>(R.id.card_view).performClick()
        val details = shadowOf(list).nextStartedActivity
        // A tapped card starts that batch's details screen with its code.
        assertEquals(BatchDetailsActivity::class.java.name to "B1", details.component!!.className to details.getStringExtra("PARAM_BATCH_CODE"))
    }

    @Test
    fun searchIsSentOnceTheTypingStopsAndSortAndRefreshReloadTheFirstPage() {
        val list = openList()
        waitUntil { "Maths" in list.shown() }
        val search = list.findViewById<SearchView>(R.id.search_view)
        search.isIconified = false
        // Three changes in quick succession give one request carrying the last text, so the search
        // is sent once typing stops, not on every key.
        for (text in listOf("P", "Ph", "Phy")) search.setQuery(text, false)
        waitUntil { queries().size == 2 }
        assertEquals("query=Phy&sortBy=createdAt&page=0", queries()[1])

        list.findViewById<View>(R.id.ll_sort_type).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the batch-name item.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.sort_option_batch_name))
        waitUntil { queries().size == 3 }
        // Changing the sort keeps the search text and starts again from page 0.
        assertEquals("query=Phy&sortBy=batchName&page=0", queries()[2])
        assertEquals("Batch name", list.findViewById<TextView>(R.id.tv_sort_type).text.toString())

        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe.isRefreshing = true
        // setRefreshing(true) does not call the listener, so the listener is read from the private
        // field and called as a swipe would call it.
        val onRefresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (onRefresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh must stop the spinner as well as send the request.
        waitUntil { queries().size == 4 && !swipe.isRefreshing }
        // A refresh repeats the current search and sort from page 0.
        assertEquals("query=Phy&sortBy=batchName&page=0", queries()[3])
    }

    @Test
    fun scrollingToTheLastBatchLoadsTheNextPageWhileMoreAreLeft() {
        // Twenty rows shown out of a total of 25, so more are left.
        val list = openList(batches = (1..20).joinToString(",") { batch("B$it", "Batch $it", 1) }, total = 25)
        val rows = list.findViewById<RecyclerView>(R.id.rv_batches)
        waitUntil { rows.adapter?.itemCount == 20 }
        // Reaching the last row asks for page 1; the same 20 rows come back, which gives 40.
        rows.scrollToPosition(19)
        waitUntil { queries().size == 2 && rows.adapter?.itemCount == 40 }
        assertEquals("query=&sortBy=createdAt&page=1", queries()[1])
        // With 40 shown against a total of 25, reaching the end asks for nothing more, so the
        // count stays at 2.
        rows.scrollToPosition(39)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, queries().size)
    }

    @Test
    fun withoutBatchesTheEmptyStateOffersFreeStudyMaterial() {
        // No rows and a zero total bring up the empty state, and free 1 adds the study material
        // action.
        val list = openList(batches = "", total = 0, free = 1)
        waitUntil { "View study material" in list.shown() }
        assertTrue(list.shown().containsAll(listOf("0 BATCHES", "Add your first batch")))
    }

    @Test
    fun aGuestIsAskedToSignUp() {
        // User type 0 shows only the sign-up view.
        val list = openList(userType = 0)
        assertEquals(listOf("Sign up"), list.shown().filter { it.isNotBlank() })
        list.findViewById<View>(R.id.bt_signup).performClick()
        val next = shadowOf(list).nextStartedActivity
        // Sign up opens the deep link screen named in the model extra.
        assertEquals("level_0", (next.getSerializableExtra("DEEPLINK_MODEL") as DeeplinkModel).paramOne)
        // No list request is sent for this user.
        assertTrue(queries().isEmpty())
    }

    @Test
    fun addingABatchNeedsPremium() {
        // The cast gives access to the fragment manager.
        val list = openList() as FragmentActivity
        waitUntil { "Maths" in list.shown() }
        list.findViewById<View>(R.id.fab_add_batch).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The upgrade screen sits in the child manager of the fragment tagged BATCHES, and no
        // activity starts.
        val fragment = list.supportFragmentManager.findFragmentByTag("BATCHES")!!.childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG)
        assertTrue(fragment is UpgradeProTutorFragment)
        assertEquals(null, shadowOf(list).nextStartedActivity)

        // With a premium type and status 1 stored, the same tap starts batch creation.
        prefs.edit().putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", "premium").putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", 1).commit()
        list.findViewById<View>(R.id.fab_add_batch).performClick()
        val create = shadowOf(list).nextStartedActivity
        // The create screen receives the header total, 2, as its batch count.
        assertEquals(CreateBatchActivity::class.java.name to 2, create.component!!.className to create.getIntExtra("TOTAL_BATCH_COUNT", -1))
    }
}
