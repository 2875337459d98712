/*
 * Tests of the video store's course listing, opened through a SCREEN_STORE_LISTING deep link whose
 * paramTwo picks the tab, against a BackendStandIn. setUp seeds a Maths tab with sort, filter and
 * category options plus a plain Physics tab, and a courses response of two items out of a total of
 * four. page finds the current tab's fragment view, and courseRequests picks out the recorded
 * course calls, optionally for one page number. The tests check prices, purchase state and paging,
 * then how sort, filter sheet and search rebuild the query that reloads the tab.
 */
package app.videostore

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class VideoStoreTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        backend = BackendStandIn().start().useIn(app)
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 1).commit()
        // Each courses response holds two items but reports totalCount 4, so two pages fill the
        // list and a third is never needed.
        backend.seed("GET", "videostore/tabs", """[{"tabName":"Maths","tabCategory":"m","sortData":[{"id":1,"name":"Popular"},{"id":2,"name":"Newest"}],
            "filters":[{"id":5,"name":"Free"}],"categories":[{"id":9,"name":"Algebra"}]},{"tabName":"Physics","tabCategory":"p"}]""")
            .seed("GET", "videostore/courses", """{"courses":[{"id":1,"name":"Algebra I","price":1000,"discount":250},
            {"id":2,"name":"Geometry","price":500,"discount":0,"isPurchased":1}],"totalCount":4}""")
    }

    @After
    fun tearDown() = backend.stop()

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The store opened as the feed's search opens it, on the tab of [category]. */
    private fun store(category: String): CourseListingActivity {
        val context = RuntimeEnvironment.getApplication()
        // paramTwo is matched against the tabs' tabCategory to choose the opening tab.
        val intent = DeeplinkHandler.createDeeplinkIntent(context, DeeplinkModel().apply { screen = "SCREEN_STORE_LISTING"; paramTwo = category })!!
        return Robolectric.buildActivity(CourseListingActivity::class.java, intent).setup().get()
    }

    private fun page(store: CourseListingActivity): View? {
        val pager = store.findViewById<ViewPager>(R.id.view_pager_video_store) ?: return null
        return (pager.adapter as? app.util.adapter.TabPagerAdapter)?.getItem(pager.currentItem)?.view
    }

    /**
     * With page null every course request counts; otherwise only those whose query has that page
     * number.
     */
    private fun courseRequests(page: String? = null) =
        backend.requests.filter { it.path == "videostore/courses" && (page == null || it.query!!.contains("page=$page")) }

    @Test
    fun storeOpensOnTheLinkedTabWithItsCoursesPricesAndPurchaseState() {
        val store = store("p")
        // Four items means both pages of two have loaded.
        waitUntil { page(store)?.findViewById<RecyclerView>(R.id.rv_courses)?.adapter?.itemCount == 4 }
        val pager = store.findViewById<ViewPager>(R.id.view_pager_video_store)
        assertEquals(listOf("Maths", "Physics"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        assertEquals(1, pager.currentItem)
        // Price 1000 with discount 250 shows 1000 − 250 = "₹ 750/-" and 250/1000 as "25.0% OFF";
        // the purchased course shows "Start Learning".
        waitUntil { texts(page(store)!!).containsAll(listOf("4 COURSES", "Algebra I", "₹ 750/-", "25.0% OFF", "Geometry", "Start Learning")) }
        // the next page is asked once the first is all in view, and none after the total (the pager may also load its neighbour)
        assertEquals(listOf("tabCategory=p&page=1", "tabCategory=p&page=2"), courseRequests().map { it.query }.filter { it!!.startsWith("tabCategory=p") })
    }

    @Test
    fun sortFiltersCategoriesAndSearchReloadTheTab() {
        val store = store("m")
        // Waits for the second page too, so later requests come only from the changes this test
        // makes.
        waitUntil { courseRequests("2").isNotEmpty() && page(store)?.findViewById<RecyclerView>(R.id.rv_courses)?.adapter?.itemCount == 4 }
        val tab = page(store)!!
        tab.findViewById<View>(R.id.iv_sortType).performClick()
        // Picks the popup item with identifier 2, which matches the sort entry whose id is 2,
        // "Newest".
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0)
        waitUntil { courseRequests().any { it.query!!.contains("sortId=2") } }
        assertEquals("Newest", tab.findViewById<TextView>(R.id.tv_sort_type).text.toString())

        tab.findViewById<View>(R.id.iv_filter).performClick()
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        // Reads the checkbox of the first row inside one section of the filter sheet.
        val boxes = { id: Int -> sheet.findViewById<ViewGroup>(id).getChildAt(0).findViewById<CheckBox>(R.id.cb_filter) }
        boxes(R.id.ll_filters).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.tv_clear_all).visibility)
        // Clear all unticks every filter, so the filter id never reaches the request.
        sheet.findViewById<View>(R.id.tv_clear_all).performClick()
        assertTrue(!boxes(R.id.ll_filters).isChecked)
        boxes(R.id.ll_categories).performClick()
        sheet.findViewById<View>(R.id.btn_apply_filter).performClick()
        waitUntil { courseRequests().any { it.query!!.contains("categoryIds=9") } }
        // Applying reloads from page 1 exactly once with the category, keeping the earlier sort
        // and carrying no filterIds.
        val applied = courseRequests("1").single { it.query!!.contains("categoryIds=9") }.query!!
        assertTrue(applied, applied.contains("sortId=2") && !applied.contains("filterIds"))
        // The dot marks that a filter is in force.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.dot_view).visibility)

        store.findViewById<SearchView>(R.id.search_view).setQuery("alg", false)
        waitUntil { courseRequests().any { it.query!!.contains("search=alg") } }
        // Even after search reloads the tab, no request ever asks for page 3, since two pages
        // already reach the total of four.
        assertTrue(courseRequests("3").isEmpty())
    }
}
