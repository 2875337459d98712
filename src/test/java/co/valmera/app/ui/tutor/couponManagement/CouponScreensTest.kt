/*
 * Tests the tutor's coupon screens and the live-class course picker under Robolectric, opening
 * each one from the intent the app's deep link handler builds. Each test seeds backend responses
 * per method and path and reads back the requests the screens sent. The init block stores user 7
 * as type 3 before any screen is built. A screen started by another is opened from the parent
 * shadow's next started intent. Its result goes back to the parent through receiveResult, since
 * Robolectric does not deliver it. Assertions read visible texts, started intents and recorded
 * request bodies.
 */
package co.valmera.app.ui.tutor.couponManagement

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.coupon.selection.SelectStudentsActivity
import app.courses.live.LiveCourseSelectionActivity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import coupon.courseselection.CouponCourseSelectionActivity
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
import standin.backend.BackendStandIn

/** The tutor's coupon screens and the live-class course choice, opened as the app opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class CouponScreensTest {
    /**
     * Each test instance gets its own backend, which tearDown stops.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)

    /**
     * Runs at construction, before any activity reads preferences. commit makes the write
     * synchronous.
     */
    init {
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Collects the texts under the activity window's decor view, so toolbars and headers count as
     * well as list rows.
     */
    private fun screen(activity: Activity) = texts(activity.window.decorView)

    /**
     * Builds the intent the deep link handler makes for a screen name. paramTwo, such as a coupon
     * code, is set only when given. !! fails the test if the handler returns no intent.
     */
    private fun deeplink(screen: String, paramTwo: String? = null) =
        DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { this.screen = screen; paramTwo?.let { this.paramTwo = it } })!!

    /**
     * setup drives the activity through create, start and resume before it is returned.
     */
    private fun <A : Activity> open(intent: Intent, type: Class<A>): A = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Rows are bound after the asynchronous load, so this waits until a holder exists at the index
     * and returns its item view.
     */
    private fun row(activity: Activity, list: Int, index: Int): View {
        val rv = activity.findViewById<RecyclerView>(list)
        waitUntil { rv.findViewHolderForAdapterPosition(index) != null }
        return rv.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * One coupon, reused as the listing's only entry and as the coupon inside the details payload.
     */
    private val coupon = """{"code":{"label":"Code","code":"FLAT20"},"studentType":{"color":"#1E5AA8","text":"All students"},
        "discount":"20% OFF","name":"Diwali offer","status":{"color":"#52B062","text":"Active"},"usage":"Used 3 times",
        "shareUrl":"https://valmera.test/store"}"""

    @Test
    fun listingShowsCouponsAndOpensOne() {
        backend.seed("GET", "coupons", "[$coupon]")
        val listing = open(deeplink("COUPON_LIST"), CouponListing::class.java)
        val card = row(listing, R.id.rv_coupons, 0)
        // The label "Code : " and the code itself are separate texts on the card.
        assertTrue(texts(card).containsAll(listOf("20% OFF", "All students", "Active", "Diwali offer", "Code : ", "FLAT20", "Used 3 times")))
        card.performClick()
        // The card's click must start the details screen, carrying the coupon code as an extra.
        val next = shadowOf(listing).nextStartedActivity
        assertEquals(CouponDetails::class.java.name, next.component?.className)
        assertEquals("FLAT20", next.getStringExtra("PARAM_COUPON_CODE"))
    }

    @Test
    fun sharingACouponSendsItsCodeAndDiscount() {
        backend.seed("GET", "coupons", "[$coupon]")
        val listing = open(deeplink("COUPON_LIST"), CouponListing::class.java)
        row(listing, R.id.rv_coupons, 0).findViewById<View>(R.id.imgThreeDots).performClick()
        val share = shadowOf(listing).nextStartedActivity.data.toString()
        // The share text is form-encoded in the URL. The "%" of "20% OFF" becomes "%25" and the
        // space becomes "+", which gives "20%25+OFF".
        assertTrue(share, share.startsWith("https://api.whatsapp.com/send?text=") && "FLAT20" in share && "20%25+OFF" in share)
    }

    @Test
    fun detailsShowHistoryUsageStudentsAndCourses() {
        backend.seed("GET", "coupons/FLAT20", """{"coupon":$coupon,
            "history":[{"title":"Created","description":"By Ravi","color":"#009AE0","time":"-1"}],
            "redemptions":[{"amount":"400","redeemedAt":"-1","courses":[{"name":"Algebra I"},{"name":"Geometry"}],
              "student":{"name":"Asha","mobile":"9876543210"}}],
            "students":[{"name":"Meena","mobile":"9123456780"}],
            "courses":[{"id":1,"name":"Algebra I","price":1000,"discount":250,"createdBy":{"name":"Ravi"}}]}""")
        // paramTwo carries the coupon code that the details screen loads.
        val details = open(deeplink("COUPON_OVERVIEW", "FLAT20"), CouponDetails::class.java)
        // Waits for the last list to bind, so the assertions below see the whole loaded screen.
        row(details, R.id.rv_courses, 0)
        val shown = screen(details)
        // "₹ 750/-" is the price 1000 less the discount 250, and "25.0% OFF" is 250 of 1000 as a
        // percentage. The redemption's two courses are joined with ", ".
        assertTrue(shown.toString(), shown.containsAll(listOf("Diwali offer", "FLAT20", "Created", "By Ravi", "Unlimited",
            "Asha", "9876543210", "Algebra I, Geometry", "\u20B9 400", "Meena", "Created By : Ravi", "\u20B9 750/-", "25.0% OFF")))
        // Tapping a usage row dials the redeeming student's mobile through a tel: URI.
        row(details, R.id.rv_usage, 0).performClick()
        assertEquals("tel:9876543210", shadowOf(details).nextStartedActivity.data.toString())
    }

    @Test
    fun aCouponIsCreatedForTheChosenStudentsAndCourses() {
        // seed returns the backend, so the three responses are chained.
        backend.seed("GET", "coupons/students", """{"students":[{"student":{"id":"s1","name":"Asha","number":"98"}},
            {"student":{"id":"s2","name":"Meena","number":"91"}}],"totalCount":2}""")
            .seed("GET", "videostore/courses", """{"courses":[{"id":1,"name":"Cheap","price":500,"discount":100},
            {"id":2,"name":"Algebra I","price":1000}],"totalCount":2}""")
            .seed("POST", "coupons", "{}")
        val create = open(deeplink("COUPON_CREATE"), CouponCreateDiscountType::class.java)
        create.findViewById<EditText>(R.id.et_coupon_code).setText("FLAT20")
        create.findViewById<EditText>(R.id.et_discount).setText("20")
        // The minimum price 450 decides below which course the coupon does not apply.
        create.findViewById<EditText>(R.id.et_min_price).setText("450")

        // the students, as the button opens them
        create.findViewById<Button>(R.id.btn_select_students).performClick()
        val students = open(shadowOf(create).nextStartedActivity, SelectStudentsActivity::class.java)
        // Ticking the first student gives "1 selected". Select-all then gives 2, and unticking the
        // second row leaves the first one alone, id s1.
        row(students, R.id.rv_selection, 0).findViewById<CheckBox>(R.id.chkSelected).performClick()
        assertEquals("1 selected", students.findViewById<TextView>(R.id.tv_selected_count).text.toString())
        // all selected, then Meena unticked: Asha alone again
        students.findViewById<CheckBox>(R.id.cb_select_all).performClick()
        assertEquals("2 selected", students.findViewById<TextView>(R.id.tv_selected_count).text.toString())
        row(students, R.id.rv_selection, 1).findViewById<CheckBox>(R.id.chkSelected).performClick()
        assertEquals("1 selected", students.findViewById<TextView>(R.id.tv_selected_count).text.toString())
        students.findViewById<Button>(R.id.btn_done).performClick()
        // The request intent names the child activity so that receiveResult can match it to the
        // request the parent started. The result intent is the one the child set before finishing.
        shadowOf(create).receiveResult(Intent(create, SelectStudentsActivity::class.java), Activity.RESULT_OK, shadowOf(students).resultIntent)

        // the courses: one pays 400, under the minimum price
        create.findViewById<Button>(R.id.btn_select_courses).performClick()
        val courses = open(shadowOf(create).nextStartedActivity, CouponCourseSelectionActivity::class.java)
        // The first course costs 500 with a 100 discount, so it pays 400. That is below the
        // minimum price of 450, so the row is marked not applicable.
        val cheap = row(courses, R.id.rv_selection, 0)
        assertTrue("* Not applicable on this course" in texts(cheap))
        // Only the second course, id 2, is ticked.
        row(courses, R.id.rv_selection, 1).findViewById<CheckBox>(R.id.course_selection_checkbox).performClick()
        courses.findViewById<Button>(R.id.btn_done).performClick()
        shadowOf(create).receiveResult(Intent(create, CouponCourseSelectionActivity::class.java), Activity.RESULT_OK, shadowOf(courses).resultIntent)
        assertTrue("Algebra I" in texts(row(create, R.id.rv_selected_courses, 0)))

        create.findViewById<Button>(R.id.btn_create).performClick()
        // The screen finishes once the create request succeeds.
        waitUntil { create.isFinishing }
        val sent = backend.requests.single { it.method == "POST" && it.path == "coupons" }.body
        // The body holds the flat type, the amounts as doubles, only student s1 and only course 2,
        // in this exact field order.
        assertEquals("""{"code":"FLAT20","discountType":"flat","discount":20.0,"minPrice":450.0,"studentIds":["s1"],"courseIds":[2]}""", sent)
    }

    @Test
    fun courseSelectionPagesOnToTheTotalAsTheListIsScrolled() {
        // One page of 15 courses while the total is 30. The same page is served for every page
        // request.
        val page = (1..15).joinToString(",") { """{"id":$it,"name":"Course $it","price":1000}""" }
        backend.seed("GET", "videostore/courses", """{"courses":[$page],"totalCount":30}""")
        val courses = open(CouponCourseSelectionActivity.createIntent(app, null), CouponCourseSelectionActivity::class.java)
        val list = courses.findViewById<RecyclerView>(R.id.rv_selection)
        // The first page alone fills 15 rows. Scrolling to the last row loads the next page, which
        // brings the count to 30.
        waitUntil { list.adapter!!.itemCount == 15 }
        list.scrollToPosition(14)
        waitUntil { list.adapter!!.itemCount == 30 }
        // Scrolling to the end again must not ask for a third page once the total is reached, so
        // exactly page 1 and page 2 were requested.
        list.scrollToPosition(29)
        waitUntil { list.findViewHolderForAdapterPosition(29) != null }
        assertEquals(listOf("page=1", "page=2"), backend.requests.filter { it.path == "videostore/courses" }.map { it.query })
    }

    @Test
    fun liveClassCoursesKeepTheClasssOwnCourse() {
        backend.seed("GET", "live/courses", """[{"name":"Maths","courseId":5},{"name":"Physics","courseId":6}]""")
        val live = open(DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply {
            // paramTwo "5" is the class's own course, which the live courses list has as its first
            // entry, id 5.
            screen = "AGORA_NEW"; paramOne = "1"; paramTwo = "5"; paramThree = "Algebra revision" })!!, AgoraLiveClassesActivity::class.java)
        live.findViewById<Button>(R.id.btn_select_courses).performClick()
        val pick = open(shadowOf(live).nextStartedActivity, LiveCourseSelectionActivity::class.java)
        // Ticks the second course, id 6.
        row(pick, R.id.rv_selection, 1).findViewById<CheckBox>(R.id.cb_course_selection).performClick()
        val own = row(pick, R.id.rv_selection, 0).findViewById<CheckBox>(R.id.cb_course_selection)
        // The class's own course is ticked already and cannot be unticked.
        assertTrue(own.isChecked && !own.isEnabled)
        pick.findViewById<Button>(R.id.btn_done).performClick()
        // The result lists the own course first and then the ticked one.
        assertEquals(arrayListOf(5, 6), shadowOf(pick).resultIntent.getIntegerArrayListExtra(LiveCourseSelectionActivity.PARAM_COURSE_IDS))
        shadowOf(live).receiveResult(Intent(live, LiveCourseSelectionActivity::class.java), Activity.RESULT_OK, shadowOf(pick).resultIntent)
        // After the result is delivered, the live class screen counts both courses.
        assertEquals("2 selected", live.findViewById<TextView>(R.id.tv_selected_count).text.toString())
    }
}
