/*
 * Drives the video store's side screens end to end. Each test seeds JSON responses into
 * BackendStandIn by method and path, opens one activity, and works its views by clicks and
 * touches. It then checks the requests the backend recorded or what the screen shows. Every step
 * goes through waitUntil because responses arrive asynchronously. Lists are looked up through
 * lambdas so each poll sees the current RecyclerView, dialog or fragment, and the logged-in user
 * is in shared preferences before any activity starts.
 */
package co.valmera.app.ui.common.videostore

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.recommendcourse.RecommendCourseActivity
import co.valmera.app.ui.common.videostore.batches.CourseBatchesActivity
import co.valmera.app.ui.common.videostore.categories.CourseCategoriesActivity
import co.valmera.app.ui.common.videostore.categoryListing.CategoryListingActivity
import co.valmera.app.ui.common.videostore.faculty.CourseFacultiesActivity
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.valmera.app.ui.common.videostore.resell.CourseResellActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn

/** The store's side screens, each opened as the app opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class StoreSideScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the test instance is created and pointed at the app; tearDown stops it after
     * each test.
     */
    private val backend = BackendStandIn().start().useIn(app)

    /**
     * Runs after the field initializers above, so user id 7 with type 3 is stored before any test
     * opens a screen.
     */
    init {
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Builds the activity with the given intent, runs it up to resumed and visible, and returns it
     * typed.
     */
    private fun <A : Activity> open(intent: Intent, type: Class<A>): A = Robolectric.buildActivity(type, intent).setup().get()

    /** The row [index] of [list] once it is laid out. */
    private fun row(list: () -> RecyclerView?, index: Int): View {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so this waits until
        // the list exists and has bound that position; the tall screen qualifier gives lists room
        // for more rows.
        waitUntil { list()?.findViewHolderForAdapterPosition(index) != null }
        return list()!!.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * Filtering by method and path lets a test count calls to one endpoint or read the last query
     * or body it received.
     */
    private fun requests(method: String, path: String) = backend.requests.filter { it.method == method && it.path == path }

    @Test
    fun categoryChipsAndGenericFiltersNarrowTheCategoryCourses() {
        backend.seed("GET", "videostore/categories/3", """{"categories":[{"id":31,"name":"Algebra"},{"id":32,"name":"Geometry"}]}""")
            .seed("GET", "videostore/filters", """[{"typeId":1,"title":"Level","type":"check","count":3,"options":[{"id":11,"name":"Easy"},{"id":12,"name":"Hard"}]},
                {"typeId":2,"title":"Price","type":"range","options":[{"id":0,"name":"0,5000"}]}]""")
            .seed("GET", "videostore/categories/3/courses", """{"courses":[{"id":1,"name":"Algebra I","price":500}],"totalCount":1}""")
        // the category screen as the deep link opens it
        val listing = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_CATEGORY_LISTING"; paramOne = "3" })!!
        val screen = open(listing, CategoryListingActivity::class.java)
        val chips = { screen.findViewById<RecyclerView>(R.id.rv_category_chips) }
        // Queries of every course fetch, in order; after the first load and two chip taps there
        // are three, and a fetch with no filter has a null query.
        val courses = { requests("GET", "videostore/categories/3/courses").map { it.query } }
        waitUntil { "1 COURSES" in texts(screen.findViewById(android.R.id.content)) && "Algebra I" in texts(screen.findViewById(android.R.id.content)) }
        // Row 0 is Algebra, id 31: the first tap selects it and refetches with categoryIds=31, and
        // the second tap clears the choice, so the third fetch has no query.
        row(chips, 0).performClick()
        waitUntil { courses().last() == "categoryIds=31" }
        row(chips, 0).performClick()
        waitUntil { courses().size == 3 && courses().last() == null }

        // the sheet, once the filters have come: a check option, SEE ALL for the rest, a price range chosen on the bar, then Apply
        waitUntil { screen.findViewById<View>(R.id.tv_filter).hasOnClickListeners() }
        screen.findViewById<View>(R.id.tv_filter).performClick()
        // A lambda, so every use reads the dialog of the fragment tagged filters as it is at that
        // moment.
        val sheet = { (screen.supportFragmentManager.findFragmentByTag("filters") as DialogFragment).dialog!! }
        // The sheet's views exist only once the fragment has created its view.
        waitUntil { screen.supportFragmentManager.findFragmentByTag("filters")?.view != null }
        val groups = { sheet().findViewById<RecyclerView>(R.id.rvGenericFilters) }
        // Group 0 is Level, and its option row 1 is Hard, id 12, which later shows up as
        // filterIds=12.
        row({ row(groups, 0).findViewById(R.id.rv_filters) }, 1).performClick()
        row(groups, 0).findViewById<View>(R.id.tv_option_header_right).performClick()
        val seeAll = shadowOf(screen).nextStartedActivity
        assertEquals(AllFiltersActivity::class.java.name, seeAll.component!!.className)
        // 1 is the typeId of the Level group seeded above.
        assertEquals(1, seeAll.getIntExtra("EXTRA_TYPE_ID", -1))
        // Group 1 is Price, and its single option named 0,5000 gives the bar its bounds of 0 to
        // 5000.
        val bar = row({ row(groups, 1).findViewById(R.id.rv_filters) }, 0).findViewById<View>(R.id.rangeSlider)
        // The x at a quarter of the track between the paddings; on 0 to 5000 that is 0.25 × 5000 =
        // 1250, so the lower value becomes 1250 while the upper stays at 5000.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.25f
        val now = SystemClock.uptimeMillis()
        // Only an ACTION_DOWN is sent; the query expected below shows that this alone sets the
        // lower value.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5f, 0))
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        // The chip was cleared earlier, so the query carries only the sheet's choices: Hard plus
        // the chosen range.
        waitUntil { courses().last() == "filterIds=12&minPrice=1250&maxPrice=5000" }

        // opened again, the sheet keeps the chosen range; Clear drops the choices
        screen.findViewById<View>(R.id.tv_filter).performClick()
        // Reopening builds the sheet again, and its label reads the stored 1250 to 5000.
        waitUntil { texts(row(groups, 1)).contains("₹1250 - ₹5000") }
        sheet().findViewById<View>(R.id.clear_filters).performClick()
        // Both must hold: the bar is back at its full 0 to 5000, and the Hard check box is off.
        waitUntil { texts(row(groups, 1)).contains("₹0 - ₹5000") && !row({ row(groups, 0).findViewById(R.id.rv_filters) }, 1).findViewById<CompoundButton>(R.id.cbItem).isChecked }
        sheet().findViewById<View>(R.id.btn_apply_filter).performClick()
        // Even with nothing chosen, Apply sends the full price range, so the query has minPrice
        // and maxPrice but no filterIds.
        waitUntil { courses().last() == "minPrice=0&maxPrice=5000" }
    }

    @Test
    fun categoryEditorPicksASearchedCategoryAndEditsSubCategories() {
        // Course 5 starts with Maths and its single sub-category Algebra; the full list has three
        // categories, and Physics, id 2, has two sub-categories.
        backend.seed("GET", "videostore/courses/5/categories", """{"categories":[{"id":1,"name":"Maths","subCat":[{"id":11,"name":"Algebra"}]}]}""")
            .seed("GET", "videostore/categories", """{"categories":[{"id":1,"name":"Maths"},{"id":2,"name":"Physics"},{"id":3,"name":"Chemistry"}]}""")
            .seed("GET", "videostore/categories/2", """{"categories":[{"id":21,"name":"Optics"},{"id":22,"name":"Waves"}]}""")
        val screen = open(CourseCategoriesActivity.createIntent(app, 5), CourseCategoriesActivity::class.java)
        val rows = { screen.findViewById<RecyclerView>(R.id.rv_categories) }
        // The add button on row 0 gives the list a second row, row 1, which is then tapped to
        // choose its category.
        row(rows, 0).findViewById<View>(R.id.btn_add_categories).performClick()
        row(rows, 1).findViewById<View>(R.id.ll_categories).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // The picker is the latest dialog; this waits for all three categories, with the count
        // word plural for 3 and singular for 1.
        waitUntil { picker.findViewById<TextView>(R.id.tv_count).text.toString() == "3 categories" }
        // Only Physics contains ph when case is ignored, so one category remains.
        picker.findViewById<EditText>(R.id.et_search).setText("ph")
        waitUntil { picker.findViewById<TextView>(R.id.tv_count).text.toString() == "1 category" }
        row({ picker.findViewById(R.id.rv_picker) }, 0).performClick()
        waitUntil { "Physics" in texts(row(rows, 1)) }

        // The add action on the Physics row opens a new dialog with the sub-categories of category
        // 2.
        row(rows, 1).findViewById<View>(R.id.iv_add_sub_categories).performClick()
        val chips = ShadowDialog.getLatestDialog()
        // Row 0 is Optics, the first sub-category returned.
        row({ chips.findViewById(R.id.rv_picker) }, 0).performClick()
        chips.findViewById<View>(R.id.btn_done).performClick()
        waitUntil { "Optics" in texts(row(rows, 1)) }
        // the first category's only sub-category removed: it asks for one again
        row({ row(rows, 0).findViewById(R.id.rv_sub_category) }, 0).findViewById<View>(R.id.iv_remove).performClick()
        waitUntil { row(rows, 0).findViewById<View>(R.id.tv_empty_subcategories).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { requests("PUT", "videostore/courses/5/categories").isNotEmpty() }
        val saved = requests("PUT", "videostore/courses/5/categories").single().body
        // The body must hold Physics with Optics, id 21, and must not mention Algebra; passing
        // saved as the message prints the whole body when the check fails.
        assertTrue(saved, saved.contains(""""id":2,"name":"Physics","subCat":[{"name":"Optics","id":21""") && !saved.contains("Algebra"))
    }

    @Test
    fun facultiesAreRemovedAddedFromTheRecommendedAndTheirPermissionsListed() {
        // Ravi is on the course and Meera is only recommended; the permission text shows on the
        // same screen.
        backend.seed("GET", "videostore/courses/5/faculties", """{"faculties":[{"id":4,"name":"Ravi"}],"recommended":[{"id":6,"name":"Meera"}],
            "permissions":[{"permissionText":"Can add videos","isAllowed":true}]}""")
            .seed("DELETE", "videostore/courses/5/faculties/4", "{}")
        val screen = open(CourseFacultiesActivity.createIntent(app, 5), CourseFacultiesActivity::class.java)
        waitUntil { texts(screen.findViewById(android.R.id.content)).containsAll(listOf("Ravi", "Meera", "Can add videos")) }
        // Deleting Ravi sends a DELETE for faculty 4.
        row({ screen.findViewById(R.id.rv_faculties) }, 0).findViewById<View>(R.id.iv_faculty_delete).performClick()
        waitUntil { requests("DELETE", "videostore/courses/5/faculties/4").isNotEmpty() }
        // Tapping Meera's recommended row adds her with a POST for faculty 6.
        row({ screen.findViewById(R.id.rv_recommended) }, 0).findViewById<View>(R.id.ll_faculty_course).performClick()
        // Seeded after the tap, this response serves the reload that follows the POST, so Ravi's
        // absence shows that the list was fetched again.
        backend.seed("GET", "videostore/courses/5/faculties", """{"faculties":[{"id":6,"name":"Meera"}],"recommended":[]}""")
        // once added, the faculties are loaded again
        waitUntil { requests("POST", "videostore/courses/5/faculties/6").isNotEmpty() && "Ravi" !in texts(screen.findViewById(android.R.id.content)) }
    }

    @Test
    fun aCourseIsRecommendedToThePickedUsersLessTheOneRemoved() {
        // Two users to pick from, ids 1 and 2.
        backend.seed("GET", "videostore/courses/5/recommend/users", """[{"id":1,"name":"Asha"},{"id":2,"name":"Ben"}]""")
        val screen = open(RecommendCourseActivity.createIntent(app, 5), RecommendCourseActivity::class.java)
        val users = { screen.findViewById<RecyclerView>(R.id.rv_users) }
        // Both users are picked before btn_add moves them to the recipients list.
        row(users, 0).performClick()
        row(users, 1).performClick()
        screen.findViewById<View>(R.id.btn_add).performClick()
        val recipients = { screen.findViewById<RecyclerView>(R.id.rv_recipients) }
        waitUntil { recipients().adapter!!.itemCount == 2 }
        // The test does not fix which recipient comes first, so it reads the name in row 0 before
        // removing that row.
        val removed = texts(row(recipients, 0)).single()
        row(recipients, 0).findViewById<View>(R.id.iv_remove).performClick()
        screen.findViewById<View>(R.id.btn_send).performClick()
        waitUntil { requests("POST", "videostore/courses/5/recommend").isNotEmpty() }
        // The id left is the other user's: removing Asha (1) leaves 2, and removing Ben (2) leaves
        // 1.
        val kept = if (removed == "Asha") 2 else 1
        // The body is compared as an exact string.
        assertEquals("""{"userIds":[$kept]}""", requests("POST", "videostore/courses/5/recommend").single().body)
    }

    @Test
    fun resellSwitchesChangeAndSaveOnlyWhenTheServerLetsEdit() {
        // One permission that starts off, with status 0; only canEdit differs between courses 5
        // and 6.
        val permission = """"permissions":[{"label":"Share videos","description":"Resellers see the videos","status":0}]"""
        backend.seed("GET", "videostore/courses/5/resell", """{"canEdit":1,$permission}""")
            .seed("GET", "videostore/courses/6/resell", """{"canEdit":0,$permission}""")
        val editable = open(CourseResellActivity.createIntent(app, 5), CourseResellActivity::class.java)
        // With canEdit 1, the click turns the switch on.
        row({ editable.findViewById(R.id.rv_permissions) }, 0).findViewById<View>(R.id.permission_switch).performClick()
        editable.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { requests("PUT", "videostore/courses/5/resell").isNotEmpty() }
        // The saved permission now has status 1.
        assertTrue(requests("PUT", "videostore/courses/5/resell").single().body.contains(""""status":1"""))

        val locked = open(CourseResellActivity.createIntent(app, 6), CourseResellActivity::class.java)
        val switch = row({ locked.findViewById(R.id.rv_permissions) }, 0).findViewById<CompoundButton>(R.id.permission_switch)
        // With canEdit 0 the click is refused: the switch stays off, a toast names the
        // permission's label, and no save button is shown.
        switch.performClick()
        assertFalse(switch.isChecked)
        assertEquals("Only the course's owner can change Share videos", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, locked.findViewById<View>(R.id.btn_save).visibility)
    }

    @Test
    fun aCourseListsItsBatchesAndATapOpensTheBatch() {
        // One batch with code B1 and resource counts; videos 3 is shown as 3, a line break and
        // Video(s).
        backend.seed("GET", "videostore/courses/5/batches", """{"batches":[{"id":1,"code":"B1","name":"Morning batch","course":"Maths",
            "tutor":{"name":"Ravi"},"resources":{"videos":3,"files":1,"tests":2}}]}""")
        val screen = open(CourseBatchesActivity.createIntent(app, 5), CourseBatchesActivity::class.java)
        val batch = row({ screen.findViewById(R.id.rv_batches) }, 0)
        assertTrue(texts(batch).containsAll(listOf("Morning batch", "Ravi", "3\nVideo(s)")))
        batch.performClick()
        // The tap opens the batch by its code, B1, not by its id 1.
        assertEquals("B1", shadowOf(screen).nextStartedActivity.getStringExtra("PARAM_BATCH_CODE"))
    }
}
