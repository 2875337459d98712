/*
 * Tests the course overview screen under Robolectric on course 42. The screen is reached the way
 * the app reaches it, through the deep link handler from a blank activity or from a home feed
 * card. seedCourse builds the overview response and lets a test splice extra JSON members into it.
 * Calling it again within a test changes what the screen's next load returns. open stores the
 * user, follows the deep link and waits until an expected text is visible, and shown reads only
 * the visible texts under the overview's frame. Tests then tap views and check started intents,
 * dialogs, toasts and the requests the backend recorded. tearDown also resets the payment
 * gateway's answer, which is shared state.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.recommendcourse.RecommendCourseActivity
import co.valmera.app.ui.common.videostore.faculty.CourseFacultiesActivity
import co.valmera.app.ui.common.videostore.resell.CourseResellActivity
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
import standin.backend.BackendStandIn
import standin.payment.PaymentGateway
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.Dialog
import android.widget.EditText
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import androidx.viewpager.widget.ViewPager
import app.util.adapter.TabPagerAdapter
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import java.net.URLEncoder

/** The course overview, opened as the app opens it (the COURSE_DETAILS deep link) on course 42 seeded in the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class CourseOverviewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun tearDown() {
        backend.stop()
        // The gateway's answer outlives the test instance, so it is set back to unpaid. Otherwise
        // one test's paid answer would reach later tests.
        PaymentGateway.answerPaidForTest(false)
    }

    /** The overview of course 42 with [extra] fields (JSON members) added to its overViewCourseModel. */
    private fun seedCourse(extra: String = "", metadata: String = "", createdBy: String = "", name: String = "Algebra basics") = backend.seed("GET", "courses/42/overview", """{"data":{"overViewCourseModel":{
        "metadata":{"id":42,"isLiked":0$metadata},"details":{"name":"$name","description":"Equations and graphs","shareUrl":"https://valmera.example/c/42",
        "thumbnail":"https://valmera.example/c/42.png","tncUrl":"https://valmera.example/tnc","duration":"3 months"},
        "priceDetails":{"coursePrice":499.0,"discount":100.0,"totalPayableAmount":39900,"isPreview":1},
        "createdBy":{"name":"Ravi Kumar","institute":"Ravi Classes"$createdBy},
        "coownerList":[{"id":5,"name":"Meena"}],"coownerMeta":{"header":"Faculties"}$extra}}}""")

    /**
     * Recursion stops at any view that is not VISIBLE, so whole hidden subtrees are skipped. Empty
     * or null texts are dropped, and an EditText counts as a TextView.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Limited to the overview's frame, so texts from dialogs and other windows never match.
     */
    private fun shown(screen: Activity) = texts(screen.findViewById(R.id.fl_course_overview))

    /** The course's screen as the COURSE_DETAILS deep link opens it, for a user of [userType] (1 student, 3 tutor). */
    private fun open(userType: Int = 1, settled: String = "Algebra basics"): OnlineBatchDetailActivity {
        // The user is stored before the deep link is followed, since the screen that opens depends
        // on it.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", userType).commit()
        // A blank activity exists only so the handler has something to start the overview from.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(from, DeeplinkModel().apply { screen = "COURSE_DETAILS"; paramOne = "42"; paramTwo = "Algebra" })
        // The intent the handler started is built into the real screen below.
        val intent = shadowOf(from).nextStartedActivity
        val screen = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
        // Waits for the course name by default. Tests of a failed load pass the error message
        // instead.
        waitUntil { settled in shown(screen) }
        return screen
    }

    /**
     * Each call takes the next started intent off the shadow's queue. Two calls in a row therefore
     * return different intents, and null once the queue is empty.
     */
    private fun started(screen: Activity): Intent = shadowOf(screen).nextStartedActivity

    @Test
    fun theOverviewShowsTheCourse() {
        seedCourse()
        val shown = shown(open())
        // The discount 100.0 shows as "-₹100.00". The payable 39900 shows as "₹399.00", the amount
        // divided by 100, which is 499 less 100.
        assertTrue(shown.toString(), shown.containsAll(listOf("Algebra basics", "Equations and graphs", "Duration: ", "3 months",
            "₹499.00", "-₹100.00", "You pay", "₹399.00", "Ravi Kumar", "Ravi Classes", "Faculties", "Meena", "Add a faculty")))
        assertTrue(shown.any { it.startsWith("By purchasing this course") })
        // A second open builds another screen, whose title view holds the name.
        assertEquals("Algebra basics", open().findViewById<TextView>(R.id.tv_course_title).text.toString())
    }

    @Test
    fun aCourseCardOfTheHomeFeedOpensTheOverview() {
        seedCourse()
        // The home feed is chained: the tabs, then the cards of the "home" tab, then the card data
        // fetched by its cacheKey, whose one image links to course 42.
        backend.seed("GET", "store/tabs", """[{"name":"Home","query":"home","tabCategoryId":"c1"}]""")
            .seed("GET", "store/tabs/home/cards", """[{"type":{"name":"COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG"},"cacheKey":"courses_home"}]""")
            .seed("GET", "cards/courses_home", """{"title":"Popular courses","images":[{"footer":{"heading":"Algebra basics"},
                "deeplink":{"screen":"COURSE_DETAILS","paramOne":"42"}}]}""")
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Goes from the current pager page's fragment view to the outer list's first row, then to
        // the inner list's first item. It yields null at any step that is not yet built.
        fun card() = home.findViewById<ViewPager>(R.id.viewPager)?.let { pager -> (pager.adapter as? TabPagerAdapter)?.getItem(pager.currentItem)?.view }
            ?.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0)
        waitUntil { card() != null }
        card()!!.performClick()
        // The overview is built from the intent the home screen started, not from open.
        val screen = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, started(home)).setup().get()
        waitUntil { "Equations and graphs" in shown(screen) }
    }

    @Test
    fun freeContentItemsOpenWhatTheirKindOpens() {
        // Four free items, of types 2, 3, 4 and 1.
        seedCourse(""","freeContent":[{"id":1,"type":2,"name":"Intro video","videoType":"youtube-hosted","url":"https://youtu.be/abcdefghijk"},
            {"id":2,"type":3,"name":"Notes","url":"https://valmera.example/notes.pdf"},{"id":3,"type":4,"name":"Quiz","testId":30,"isTestNative":1,"totalAttempts":-1},{"id":4,"type":1,"name":"Chapter 1"}]""")
        val screen = open()
        val items = screen.findViewById<RecyclerView>(R.id.rvFreeContent)
        assertTrue(shown(screen).containsAll(listOf("Intro video", "Notes", "Quiz")))
        // The video item opens the player, with the video id taken from the path of its short
        // link.
        items.getChildAt(0).findViewById<View>(R.id.iv_thumbnail).performClick()
        val video = started(screen)
        assertEquals(PlayVideoActivity::class.java.name, video.component!!.className)
        assertEquals("abcdefghijk", video.getStringExtra("PARAM_VIDEO_ID"))
        // The document item opens the PDF viewer with its URL.
        items.getChildAt(1).performClick()
        val document = started(screen)
        assertEquals(PdfViewerActivity::class.java.name, document.component!!.className)
        assertEquals("https://valmera.example/notes.pdf", document.getStringExtra("PARAM_DOC_URL"))
        // The test item opens the instructions, carrying testId 30.
        items.getChildAt(2).performClick()
        val test = started(screen)
        assertEquals(InstructionsActivity::class.java.name, test.component!!.className)
        assertEquals(30, test.getIntExtra("PARAM_TEST_ID", -1))
        assertTrue("Chapter 1" !in shown(screen)) // at most three free items are listed
        // Seeded again with only the type 1 item, so that item is the first row of a new screen.
        seedCourse(""","freeContent":[{"id":4,"type":1,"name":"Chapter 1"}]""")
        val again = open()
        again.findViewById<RecyclerView>(R.id.rvFreeContent).getChildAt(0).performClick()
        val folder = started(again)
        // A type 1 item opens the content list, titled with the item's name.
        assertEquals(ContentActivity::class.java.name, folder.component!!.className)
        assertEquals("Chapter 1", folder.getStringExtra("PARAM_TITLE"))
    }

    @Test
    fun aLockedItemOfTheCoursesContentOffersItAtItsPrice() {
        seedCourse()
        // The course's content holds one locked item.
        backend.seed("GET", "contents", """{"data":{"totalCount":1,"contentList":[{"id":12,"name":"Intro video","type":2,"locked":1}]}}""")
        val screen = open()
        screen.findViewById<View>(R.id.btn_view_content).performClick()
        val content = Robolectric.buildActivity(ContentActivity::class.java, started(screen)).setup().get()
        val items = content.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { items.childCount == 1 }
        items.getChildAt(0).performClick()
        // Tapping the locked item offers the whole course at its payable price, ₹399.00.
        assertEquals("Buy now for ₹399.00/-", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_purchase).text.toString())
    }

    @Test
    fun aRecommendedCourseLeavesTheProgressBarOnWithoutBlockingTheScreen() {
        // The flag goes into the metadata object, next to id and isLiked.
        seedCourse(metadata = ""","isRecommendedCourseAvailable":1""")
        val screen = open()
        // The inline progress bar stays visible, and no progress dialog is showing.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.pb_course_loading).visibility)
        assertTrue(ShadowDialog.getShownDialogs().none { it is android.app.ProgressDialog && it.isShowing })
    }

    @Test
    fun theFacultiesPermissionsAndRecommendRowsOpenTheirScreensOnTheCourse() {
        // Edit rights go into the metadata and shared permissions go into createdBy, so the
        // permissions row has something to show.
        seedCourse(metadata = ""","canEditPermissions":1""", createdBy = ""","sharedPermissions":[{"label":"Share videos","status":1}]""")
        val screen = open(userType = 3)
        /** The screen [tapped] starts, opened, asks the backend for course 42's [path]. */
        fun <A : Activity> opens(tapped: Int, type: Class<A>, path: String): A {
            // Taps the view, checks which screen was started and builds that screen. It then waits
            // until the new screen asked for course 42's path, which shows that it received the
            // course id.
            screen.findViewById<View>(tapped).performClick()
            val intent = started(screen)
            assertEquals(type.name, intent.component!!.className)
            return Robolectric.buildActivity(type, intent).setup().get()
                .also { waitUntil { backend.requests.any { it.method == "GET" && it.path == "videostore/courses/42/$path" } } }
        }
        opens(R.id.tv_view_all_faculties, CourseFacultiesActivity::class.java, "faculties")
        val row = screen.findViewById<RecyclerView>(R.id.rv_faculties)
        // The second faculty row follows the one co-owner. Its tap starts a screen with
        // param_add_faculty set to true.
        row.getChildAt(1).findViewById<View>(R.id.ll_faculty_course).performClick()
        assertTrue(started(screen).getBooleanExtra("param_add_faculty", false))
        // The resell screen opened from the permissions row is titled for editing.
        assertEquals("Edit Permissions", opens(R.id.tv_view_permissions, CourseResellActivity::class.java, "resell").title)
        opens(R.id.llRecommendCourse, RecommendCourseActivity::class.java, "recommend/users")
    }

    @Test
    fun aFooterRowLoadsItsCoursesAndATapOpensOne() {
        // A footer row whose courses are fetched from its own url, with a view-all link to course
        // 8.
        seedCourse(""","cardData":[{"title":"More in maths","url":"store/courses/maths","limitingFactor":1,
            "viewAll":{"text":"See all","deeplink":{"screen":"COURSE_DETAILS","paramOne":"8"}}}]""")
        backend.seed("GET", "store/courses/maths", """{"data":{"courses":[{"id":8,"name":"Geometry"},{"id":9,"name":"Trigonometry"}]}}""")
        val screen = open()
        // The footer row's courses arrive in a load of their own, after the overview has settled.
        waitUntil { "Trigonometry" in shown(screen) }
        assertTrue(shown(screen).containsAll(listOf("More in maths", "See all", "Geometry")))
        val row = screen.findViewById<RecyclerView>(R.id.rv_footer).getChildAt(0).findViewById<RecyclerView>(R.id.rv_course)
        // The second course, id 9, opens another overview with its id and name as extras.
        row.getChildAt(1).performClick()
        val course = started(screen)
        assertEquals(OnlineBatchDetailActivity::class.java.name, course.component!!.className)
        assertEquals(9, course.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("Trigonometry", course.getStringExtra("PARAM_COURSE_NAME"))
    }

    @Test
    fun aStudentLikesAndSharesTheCourse() {
        seedCourse()
        val screen = open()
        // the like control gets its tap in a binding pass of its own
        waitUntil { screen.findViewById<View>(R.id.llLikeCourse).hasOnClickListeners() }
        // the login token has expired: it is refreshed and the like sent again
        backend.acceptTokens("new").seed("POST", "auth/refresh-token", """{"authToken":{"token":"new"}}""")
        screen.findViewById<View>(R.id.llLikeCourse).performClick()
        waitUntil { screen.findViewById<TextView>(R.id.tvLikeCourse).text == "Unlike Course" }
        // The course started with isLiked 0, so the like sends status 1.
        assertEquals("""{"status":1}""", backend.requests.last { it.path == "courses/42/like" }.body)
        // The recorded like is the one resent after the refresh, with the new token.
        assertEquals("new", backend.requests.last { it.path == "courses/42/like" }.token)

        screen.findViewById<View>(R.id.ll_share_btn_header).performClick()
        val share = started(screen).dataString!!
        // The share link carries the course's share URL, URL-encoded.
        assertTrue(share, share.startsWith("https://api.whatsapp.com/send?text=") && share.contains(URLEncoder.encode("https://valmera.example/c/42", "UTF-8")))
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, or null.
     */
    private fun withText(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theShareSheetSharesTheCourseToAnAppOrAnyApp() {
        // One social link, and toShowShareObjects in the metadata, so the share button opens a
        // sheet instead of sharing straight away.
        seedCourse(""","socialLinks":{"links":[{"type":"com.whatsapp","appName":"WhatsApp","shareText":"Learn algebra"}]}""", ""","toShowShareObjects":1""")
        val screen = open()
        // Opens the sheet afresh on each call and clicks the row holding the label. The parameter
        // shadows the app field inside this function.
        fun tap(app: String) {
            screen.findViewById<View>(R.id.ll_share_btn_header).performClick()
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            waitUntil { withText(sheet, app) != null }
            (withText(sheet, app)!!.parent as View).performClick()
        }
        // "More apps" opens the system chooser, which wraps a send intent carrying the link's
        // share text.
        tap("More apps")
        val chooser = started(screen)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Learn algebra", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        tap("WhatsApp")
        // The test expects the WhatsApp row to open the store page for that link's package.
        assertEquals("market://details?id=com.whatsapp", started(screen).dataString)
    }

    @Test
    fun aFailedLoadShowsNoConnectionAndRetryLoadsAgain() {
        // A 500 response with a message. open waits for the message instead of the course name.
        backend.seed("GET", "courses/42/overview", """{"message":"Server is down"}""", status = 500)
        val screen = open(settled = "Server is down")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_no_connection).visibility)

        seedCourse()
        // With the overview seeded again, retry loads it and hides the no-connection view.
        screen.findViewById<View>(R.id.btn_retry).performClick()
        waitUntil { "Equations and graphs" in shown(screen) }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_no_connection).visibility)
    }

    /** The applied-coupon line of course 42: [label] members, and the price rows whose last one is the amount payable. */
    private fun seedAppliedCoupon(label: String, payable: String) = backend.seed("GET", "courses/42/coupons/applied", """{"data":{"label":{$label,
        "secondaryText":"Save more","hyperLink":"View coupons","submitButton":{"text":"Buy now","value":39900}},
        "couponsList":[{"priceDetails":[{"label":"Course price","value":"₹499"},{"label":"Amount payable","value":"$payable"}]}]}}""")

    /** The coupon sheet a student opens from the coupon line, once its coupons showed. */
    private fun couponSheet(screen: Activity, label: String = "\"linkText\":\"APPLY\""): Dialog {
        // Two listed coupons. The label members passed in decide the sheet's action; the default
        // is APPLY.
        backend.seed("GET", "courses/42/coupons", """{"data":{"label":{"text":"Pick a coupon",$label},
            "couponsList":[{"coupon":{"code":"NEW20","redeemId":"r1","title":"20% off"}},{"coupon":{"code":"PHY30","redeemId":"r2","title":"30% off"}}]}}""")
        screen.findViewById<View>(R.id.tvAnotherCoupon).performClick()
        // The sheet counts as ready only once the second coupon's code shows.
        waitUntil { ShadowDialog.getLatestDialog()?.let { "PHY30" in texts(it.window!!.decorView) } == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun payable(screen: Activity) = screen.findViewById<TextView>(R.id.tvStudentAmountPayableAmount).text.toString()

    @Test
    fun aStudentAppliesAListedCouponAndPaysLess() {
        seedCourse()
        seedAppliedCoupon(""""text":"Have a coupon?","linkText":"APPLY"""", "₹399")
        val screen = open(settled = "Have a coupon?")
        assertEquals("₹399", payable(screen))
        val sheet = couponSheet(screen)
        assertTrue(texts(sheet.window!!.decorView).containsAll(listOf("Pick a coupon", "NEW20", "20% off", "PHY30")))
        // Tapping a listed coupon copies its code into the sheet's code field.
        sheet.findViewById<RecyclerView>(R.id.recyclerStudentBottomSheet).getChildAt(0).performClick()
        assertEquals("NEW20", sheet.findViewById<EditText>(R.id.couponCodeStudent).text.toString())

        // The apply response, and the applied state the screen loads next, which has a lower
        // payable amount.
        backend.seed("POST", "courses/42/coupons/apply", """{"message":"Coupon applied"}""")
        seedAppliedCoupon(""""text":"NEW20 applied","code":"NEW20","redeemId":"r1","linkText":"REMOVE"""", "₹319")
        sheet.findViewById<View>(R.id.couponActionStudent).performClick()
        // The payable amount comes from the reloaded applied state, ₹319, not from the apply
        // response.
        waitUntil { payable(screen) == "₹319" }
        assertTrue(backend.requests.last { it.path == "courses/42/coupons/apply" }.body.contains(""""couponCode":"NEW20""""))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Coupon code Applied!"))
    }

    @Test
    fun aStudentRemovesTheAppliedCoupon() {
        seedCourse()
        seedAppliedCoupon(""""text":"NEW20 applied","code":"NEW20","redeemId":"r1","linkText":"REMOVE"""", "₹319")
        val screen = open(settled = "NEW20 applied")
        val sheet = couponSheet(screen, """"code":"NEW20","redeemId":"r1","linkText":"REMOVE"""")
        // With a code and redeemId in the label, the sheet's action reads REMOVE.
        assertEquals("REMOVE", sheet.findViewById<TextView>(R.id.couponActionStudent).text.toString())
        backend.seed("POST", "courses/42/coupons/remove", "{}")
        seedAppliedCoupon(""""text":"Have a coupon?","linkText":"APPLY"""", "₹399")
        sheet.findViewById<View>(R.id.couponActionStudent).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Coupon removed" }
        // The remove request carries the code and redeemId taken from the sheet's label.
        assertEquals("""{"couponCode":"NEW20","redeemId":"r1"}""", backend.requests.last { it.path == "courses/42/coupons/remove" }.body)
        // the overview is loaded again, with no coupon applied
        waitUntil { backend.requests.count { it.path == "courses/42/overview" } == 2 && "Have a coupon?" in shown(screen) }
    }

    @Test
    fun aTypedCodeTheServerRefusesShowsItsMessage() {
        seedCourse()
        seedAppliedCoupon(""""text":"Have a coupon?","linkText":"APPLY"""", "₹399")
        val screen = open(settled = "Have a coupon?")
        val sheet = couponSheet(screen)
        // The server refuses the code with 400 and a message.
        backend.seed("POST", "courses/42/coupons/apply", """{"message":"This coupon has expired"}""", status = 400)
        sheet.findViewById<EditText>(R.id.couponCodeStudent).setText("old10")
        sheet.findViewById<View>(R.id.couponActionStudent).performClick()
        // The message shows in a new dialog, not in the sheet.
        waitUntil { ShadowDialog.getLatestDialog().let { it !== sheet && "This coupon has expired" in texts(it.window!!.decorView) } }
        // The typed code is shown upper-cased, and the payable amount stays unchanged.
        assertEquals("OLD10", sheet.findViewById<EditText>(R.id.couponCodeStudent).text.toString())
        assertEquals("₹399", payable(screen))
    }

    @Test
    fun buyingPaysThroughTheGatewayWhichAnswersUnpaidUnlessATestSetsIt() {
        seedCourse()
        val screen = open()
        // The gateway answers unpaid by default, so buying only shows a toast and never reaches
        // the purchase endpoint.
        screen.findViewById<View>(R.id.btn_bottom).performClick()
        assertEquals(app.getString(R.string.course_overview_payment_not_done), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.requests.none { it.path == "courses/42/purchase" })

        PaymentGateway.answerPaidForTest(true)
        backend.seed("POST", "courses/42/purchase", "{}")
        // The reseeded name shows that a successful purchase loads the overview again.
        seedCourse(name = "Algebra basics, bought")
        screen.findViewById<View>(R.id.btn_bottom).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.course_overview_purchased) }
        waitUntil { "Algebra basics, bought" in shown(screen) } // the overview is loaded again
        // The purchase sends the course's totalPayableAmount, 39900, and the gateway recorded the
        // same amount.
        assertTrue(backend.requests.last { it.path == "courses/42/purchase" }.body.contains(""""amount":39900"""))
        assertEquals(39900L, PaymentGateway.payments.last().amount)
    }

    @Test
    fun liveClassCardsOpenTheirClassesAndTheUpcomingSheet() {
        // Schedule times are relative to now: one class a minute ago, the other a day ahead, that
        // is 86,400,000 ms.
        val now = System.currentTimeMillis()
        seedCourse(""","goLiveCard":{"text":"Your class can start","isLiveClassEligible":1,
            "cta1":{"text":"Go live now","deeplink":{"screen":"SCREEN_SETTINGS"}},"cta2":{"text":"Schedule"}},
            "upcomingLiveClasses":{"text":"Upcoming classes","isViewAllEnabled":1,"upcomingLiveClasses":[
              {"id":1,"title":"Quadratics","scheduleTime":${now - 60000},"liveCard":{"cta":{"text":"Join","deeplink":{"screen":"SCREEN_SETTINGS"}}}},
              {"id":2,"title":"Polynomials","scheduleTime":${now + 86400000}}]}""")
        // The endpoint's list differs from the overview's: its first card says "Start" instead of
        // "Join", and it adds a third class. The sheet can only show these from the endpoint.
        backend.seed("GET", "courses/42/live-classes/upcoming", """[{"id":1,"title":"Quadratics","scheduleTime":${now - 60000},
            "liveCard":{"cta":{"text":"Start","deeplink":{"screen":"SCREEN_SETTINGS"}}}},{"id":3,"title":"Matrices","scheduleTime":${now + 86400000}}]""")
        val screen = open(userType = 3)
        assertTrue(shown(screen).containsAll(listOf("Your class can start", "Go live now", "Schedule", "Upcoming classes", "Quadratics")))
        // The go-live button follows its deep link, which opens the settings screen.
        screen.findViewById<View>(R.id.ll_live_stream_new).findViewById<View>(R.id.tv_go_live).performClick()
        assertEquals(SettingsActivity::class.java.name, started(screen).component!!.className)

        screen.findViewById<View>(R.id.tv_view_more_upcoming).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.let { "Matrices" in texts(it.window!!.decorView) } == true }
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(texts(sheet.window!!.decorView).contains("Start"))
        // The first class's button in the sheet follows its own deep link.
        sheet.findViewById<RecyclerView>(R.id.rv_upcoming_live).getChildAt(0).findViewById<View>(R.id.tv_upcoming_go_live).performClick()
        assertEquals(SettingsActivity::class.java.name, started(screen).component!!.className)
    }

    @Test
    fun aClassTheUserIsNotEligibleForOffersARecharge() {
        // The user is not eligible and the recharge button is on, so go live opens a sheet instead
        // of following a link.
        seedCourse(""","goLiveCard":{"text":"Go live with your students","isLiveClassEligible":0,"showRechargeButton":1,
            "eligibilityText":"No live credits left","cta1":{"text":"Go live now"}}""")
        val screen = open(userType = 3)
        screen.findViewById<View>(R.id.ll_live_stream_new).findViewById<View>(R.id.tv_go_live).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(texts(sheet.window!!.decorView).containsAll(listOf("No live credits left", "Recharge now", "Do it later")))
        // The sheet's purchase button opens the recharge screen.
        sheet.findViewById<View>(R.id.btn_purchase).performClick()
        assertEquals(SmsRechargeActivity::class.java.name, started(screen).component!!.className)
    }

    @Test
    fun aTutorOpensTheResellerCouponsSheet() {
        seedCourse()
        val screen = open(userType = 3)
        screen.findViewById<View>(R.id.tv_emblem_viewAllCoupons).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // The sheet is shown at once, and its title and coupon codes appear after it loads.
        waitUntil { texts(sheet.window!!.decorView).containsAll(listOf("Reseller coupons", "NEW20", "PHY30", "GRAB200")) }
    }
}
