/*
 * Exercises the user profile screen and the screens it opens under Robolectric, with every
 * response seeded into a backend started per test. openProfile() signs in user 7, seeds student
 * 42's profile, tabs, info, batches and courses responses, builds UserProfileActivity and waits
 * for the tab pager's adapter. Tests then switch pages and read visible text through texts() and
 * page(). Started activities are taken from the shadow and built by hand, and their results are
 * handed back with receiveResult. Recorded backend requests are checked for method, path, query
 * and body to show what was saved, uploaded or filtered.
 */
package app.profile.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.BitmapDrawable
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import androidx.viewpager.widget.ViewPager
import co.valmera.app.ui.common.userprofile.UserProfileActivity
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
import android.Manifest
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottomsheet.BottomSheetListener
import app.ui.bottomsheet.OptionsBottomSheet
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertFalse
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class UserProfileTest {
    /**
     * A field initialiser, so the new test-class instance that JUnit makes for each test gets its
     * own started backend. tearDown stops it.
     */
    private val backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = backend.stop()

    /**
     * Collects the non-blank texts of visible TextViews, depth first in child order. A hidden
     * group hides all its children, and views of other kinds add nothing. The order matters,
     * because several assertions compare exact lists or take the first or last entry.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // EditText and Button extend TextView, so their texts count too.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tutor (user 7) opens student 42's profile, whose tabs and data the stand-in holds. */
    private fun openProfile(userType: Int = 3, batches: String = MATHS, tabs: String = TABS, vararg data: Pair<String, String>): Activity {
        // User type defaults to 3. The batch test passes 1 to open the profile as a student.
        RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", userType).commit()
        // Extra data pairs are seeded after these defaults. The tests rely on a later seed of the
        // same path replacing the earlier one, for example a profile carrying an imageUrl.
        backend.seed("GET", "users/42/profile", """{"data":{"metaData":{"userId":42,"studentId":420,"name":"Asha","type":1},
            "tabs":$tabs}}""")
            .seed("GET", "users/42/profile/info", """{"data":{"responseData":[{"sectionId":1,"sectionName":"Personal details","isValueEditable":1,
                "subSections":[{"id":1,"subSectionName":"Name","value":"Asha","type":"TEXT","isValueEditable":1},
                {"id":2,"subSectionName":"Email","value":"asha@example.com","type":"EMAIL","isValueEditable":1}]}]}}""")
            .seed("GET", "users/42/profile/batches", batches)
            .seed("GET", "users/42/profile/courses", """{"data":{"responseData":{"courses":[{"id":3,"name":"Geometry","hasPermission":1,
                "buyDate":"2024-03-05T10:00:00.000Z","receiptUrl":"http://127.0.0.1/r.pdf"}]}}}""")
        data.forEach { (path, json) -> backend.seed("GET", path, json) }
        // The user id travels as a String extra.
        val activity = Robolectric.buildActivity(UserProfileActivity::class.java, Intent().putExtra("EXTRA_USER_ID", "42")).setup().get()
        waitUntil { pager(activity).adapter != null } // the tabs come with the profile; a tab picked before that is lost
        return activity
    }

    private fun pager(activity: Activity) = activity.findViewById<ViewPager>(R.id.viewPagerProfileTabs)

    /**
     * Casts the adapter to TabPagerAdapter and needs the current page's fragment to have its view
     * already, or requireView throws. That is why callers poll through waitUntil.
     */
    private fun page(activity: Activity): View = pager(activity).let { (it.adapter as app.util.adapter.TabPagerAdapter).getItem(it.currentItem).requireView() }

    @Test
    fun aStudentsProfileShowsTheirTabsAndEachTabItsData() {
        val activity = openProfile()
        waitUntil { "Personal details" in texts(page(activity)) }
        assertEquals("Asha", activity.findViewById<TextView>(R.id.userName).text.toString())
        val pager = pager(activity)
        // The titles come out as lower-case forms of the seeded tabName values.
        assertEquals(listOf("info", "batches", "courses"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })

        pager.currentItem = 1
        waitUntil { "Maths" in texts(page(activity)) }
        // 7 of 9 classes gives 7/9 and 77.78% after rounding to two places. The counts come from
        // the 'attendace' object of MATHS.
        assertTrue(texts(page(activity)).containsAll(listOf("Algebra", "7/9", "Classes attended (77.78%)")))

        pager.currentItem = 2
        waitUntil { "Geometry" in texts(page(activity)) }
        // The buyDate 2024-03-05 shows as day/month/year.
        assertTrue("05/03/2024" in texts(page(activity)))
    }

    /**
     * The holder is null until the row is laid out, and the !! then fails the test. For that
     * reason callers first wait for the page's text.
     */
    private fun row(activity: Activity, list: Int, index: Int): View =
        page(activity).findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(index)!!.itemView

    @Test
    fun anEditedSectionIsSavedOnlyWithAValidEmail() {
        val activity = openProfile()
        waitUntil { "Personal details" in texts(page(activity)) }
        // Row 0 is the 'Personal details' section, and its edit area starts EditUserProfile.
        row(activity, R.id.recyclerView, 0).findViewById<View>(R.id.editLayout).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EditUserProfile::class.java.name, started.component!!.className)

        val editor = Robolectric.buildActivity(EditUserProfile::class.java, started).setup().get()
        // Child 1 of ll_fields is taken as the Email field, following the order of the seeded
        // subSections.
        val email = editor.findViewById<ViewGroup>(R.id.ll_fields).getChildAt(1) as EditText
        email.setText("not an email")
        editor.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("Enter a valid email", email.error?.toString())
        // The invalid email must leave the backend without any PUT.
        assertFalse(backend.requests.any { it.method == "PUT" })

        email.setText("asha@school.org")
        editor.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { editor.isFinishing }
        // single fails unless the valid save sent exactly one PUT.
        val saved = backend.requests.single { it.method == "PUT" }
        // The path carries user id 42 and sectionId 1 of the edited section.
        assertEquals("users/42/profile/sections/1", saved.path)
        assertTrue(saved.body.contains("asha@school.org"))
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
    }

    @Test
    fun aCourseOpensAndItsReceiptDownloads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = openProfile()
        pager(activity).currentItem = 2
        waitUntil { "Geometry" in texts(page(activity)) }
        row(activity, R.id.rv_courses, 0).performClick()
        val course = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, course.component!!.className)
        // The course id 3 comes from the seeded courses response. The default of -1 would show the
        // extra is missing.
        assertEquals(3, course.getIntExtra("PARAM_COURSE_ID", -1))

        row(activity, R.id.rv_courses, 0).findViewById<View>(R.id.ivOptions).performClick()
        // The options icon opens a bottom sheet dialog. Its first option starts a service instead
        // of an activity.
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<TextView>(R.id.tv_option_1)!!.performClick()
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownloadPaymentReceiptService::class.java.name, service.component!!.className)
        // The URL sits inside a bundle extra and not directly on the intent.
        assertEquals("http://127.0.0.1/r.pdf", service.getBundleExtra("param_bundle")!!.getString("param_download_url"))
    }

    @Test
    fun aBatchOpensItsDetailsForATutorAndForAStudent() {
        val tutor = openProfile()
        pager(tutor).currentItem = 1
        waitUntil { "Maths" in texts(page(tutor)) }
        // A tutor's tap on the batch row opens the tutor's batch details.
        row(tutor, R.id.rv_batch_progress, 0).performClick()
        assertEquals(BatchDetailsActivity::class.java.name, shadowOf(tutor).nextStartedActivity.component!!.className)

        // A student sees the options of every batch (their attendance), whatever the batch's permission.
        val student = openProfile(userType = 1, batches = """{"batches":[{"batchCode":"B6","name":"Physics","hasPermission":0}]}""")
        pager(student).currentItem = 1
        waitUntil { "Physics" in texts(page(student)) }
        assertEquals(View.VISIBLE, row(student, R.id.rv_batch_progress, 0).findViewById<View>(R.id.ivOptions).visibility)
        row(student, R.id.rv_batch_progress, 0).performClick()
        val opened = shadowOf(student).nextStartedActivity
        assertEquals(StudentBatchDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("B6", opened.getStringExtra("PARAM_BATCH_CODE"))
    }

    /** A student's attendance of March 2024, a class a day from 1 March on, numbered from 0. */
    private fun records(days: IntRange) = """{"attendanceData":{"presentCount":16,"absentCount":15,"studentAttendances":[${
        days.joinToString(",") { """{"date":"2024-03-${"%02d".format(it % 31 + 1)}T12:00:00.000Z","isPresent":${it % 2}}""" } }]}}"""

    /** The query of this month's attendance page from [offset]. */
    private fun attendanceQuery(offset: Int) = java.util.Calendar.getInstance().let {
        "month=${it.get(java.util.Calendar.MONTH) + 1}&year=${it.get(java.util.Calendar.YEAR)}&limit=30&offset=$offset" }

    /** The tutor's view of a student's attendance in batch 5, opened from the options of the profile's batch, once its first page ([firstPage]) is shown. */
    private fun openAttendance(firstPage: String): ScrollView {
        // Batch 5 carries hasPermission 1 for the tutor's options, and its batchId forms the
        // attendance path.
        val tutor = openProfile(batches = """{"batches":[{"batchId":5,"batchCode":"B5","name":"Maths","hasPermission":1,
            "createdDate":"2024-01-10T10:00:00.000Z"}]}""")
        pager(tutor).currentItem = 1
        waitUntil { "Maths" in texts(page(tutor)) }
        // The first option of the batch sheet starts StudentAttendanceActivity, whose intent is
        // taken below.
        row(tutor, R.id.rv_batch_progress, 0).findViewById<View>(R.id.ivOptions).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<TextView>(R.id.tv_option_1)!!.performClick()
        // Seeded just before the attendance screen is built, so a test can seed other responses
        // first. The path joins batch 5 with studentId 420 from the profile metaData.
        backend.seed("GET", "batches/5/students/420/attendance", firstPage)
        val screen = Robolectric.buildActivity(StudentAttendanceActivity::class.java, shadowOf(tutor).nextStartedActivity).setup().get()
        val list = screen.findViewById<ScrollView>(R.id.sv_attendance)
        // records(0..29) ends with index 29: 29 % 31 + 1 is day 30 and 29 % 2 is 1, so '30 Mar
        // 2024  Present'. Waiting for it waits for the whole first page.
        waitUntil { "30 Mar 2024  Present" in texts(list) }
        return list
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    fun aTutorOpensAStudentsAttendanceInABatchAndPagesOnAtTheEnd() {
        // 30 records fill a page of limit 30, and the 480dp height keeps them from fitting, so
        // scrolling is needed to reach the end.
        val list = openAttendance(records(0..29))
        // A page that fails is asked for again when the end is reached once more.
        backend.seed("GET", "batches/5/students/420/attendance", """{"message":"Server busy"}""", 500)
        // Scrolling to the content's full height reaches the end, which asks for the next page.
        list.scrollTo(0, list.getChildAt(0).height)
        waitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Server busy" }
        // The retry will get one record, index 30.
        backend.seed("GET", "batches/5/students/420/attendance", records(30..30))
        // Scrolling back to the top and down again reaches the end a second time, which is what
        // asks for the failed page once more.
        list.scrollTo(0, 0)
        list.scrollTo(0, list.getChildAt(0).height)
        // Index 30 gives 30 % 31 + 1 = 31 and isPresent 0, so '31 Mar 2024  Absent'.
        waitUntil { "31 Mar 2024  Absent" in texts(list) }
        // The retried request asks for offset 30, the number already loaded, with the current
        // month and year rather than March 2024.
        assertEquals(attendanceQuery(30), backend.requests.last { it.path.endsWith("attendance") }.query)
        // The summary line comes from presentCount and absentCount, not from counting rows. Index
        // 0 is day 1 with isPresent 0, so Absent.
        assertEquals(listOf("Attendance: 16 Present, 15 Absent", "01 Mar 2024  Absent", "02 Mar 2024  Present"), texts(list).take(3))
        // One summary line plus 31 records.
        assertEquals(32, texts(list).size)
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    fun anAttendanceWhoseFirstPageFitsTheScreenAsksForTheNextByItself() {
        // Keyed by the full query for offset 30, so these four records answer only the second page
        // while the first page keeps its own seed.
        backend.seed("GET", "batches/5/students/420/attendance?${attendanceQuery(30)}", records(30..33))
        // At 3000dp tall the 30 records fit without any scrolling.
        val list = openAttendance(records(0..29))
        // One summary line, 30 records and 4 more make 35.
        waitUntil { texts(list).size == 35 }
        // Index 33 wraps to day 33 % 31 + 1 = 3 with isPresent 1, so the list ends with '03 Mar
        // 2024  Present'.
        assertEquals("03 Mar 2024  Present", texts(list).last())
    }

    @Test
    fun theProfilePictureOpensFullScreenWithTheName() {
        // The file's URI becomes the imageUrl, so the picture loads from local disk.
        val png = java.io.File.createTempFile("asha", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // The spread array seeds the profile path again, replacing the default profile with one
        // that has an imageUrl.
        val profile = openProfile(data = *arrayOf("users/42/profile" to """{"data":{"metaData":{"userId":42,"name":"Asha","type":1,
            "imageUrl":"${png.toURI()}"},"tabs":$TABS}}"""))
        profile.findViewById<View>(R.id.profilePicture).performClick()
        val viewer = Robolectric.buildActivity(ProfilePictureViewingActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The viewer's title is the profile's name.
        assertEquals("Asha", viewer.title)
        val picture = viewer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        assertEquals("user_image", picture.transitionName)
        waitUntil { picture.drawable is BitmapDrawable }
    }

    @Test
    fun aPickedPhotoIsUploadedAsTheProfilePicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        backend.seed("POST", "uploads", """{"url":"https://files.example/asha.png"}""")
        val profile = openProfile()
        profile.findViewById<View>(R.id.ediProfilePicture).performClick()
        // A lambda, so each call reads the latest dialog's first option afresh. The waitUntil
        // below needs that.
        val options = { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) }
        waitUntil { options() != null }
        options()!!.itemView.performClick()
        // The photo picker is started for a result. Its request intent is handed back with the
        // result below.
        val pick = shadowOf(profile).nextStartedActivityForResult
        // a document whose provider gives no name: its last segment holds its folder too
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3APictures%2Fasha.png")
        // The content resolver gives 2048 zero bytes for this URI, so the upload has a body to
        // read.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { java.io.ByteArrayInputStream(ByteArray(2048)) }
        // The picked photos come back as a URI list under SELECTED_PHOTOS.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", arrayListOf(uri)))
        waitUntil { backend.requests.any { it.path == "uploads" } }
        // The multipart filename keeps only the part after the folder, 'asha.png'.
        assertTrue(backend.requests.single { it.path == "uploads" }.body.contains("filename=\"asha.png\""))
    }

    @Test
    fun theBatchPickerOfAnEmptyBatchesTabAddsTheStudentToTheTickedBatches() {
        // The tutor's own batches fill the picker: B1 Maths and B2 Physics.
        backend.seed("GET", "tutor/batches", """[{"batchCode":"B1","batchName":"Maths"},{"batchCode":"B2","batchName":"Physics"}]""")
        // An empty batch list brings up the add button. The profile is seeded again with a mobile
        // number, which the add request must carry.
        val profile = openProfile(batches = """{"batches":[]}""", data = *arrayOf("users/42/profile" to
            """{"data":{"metaData":{"userId":42,"name":"Asha","mobile":"9876543210","type":1},"tabs":$TABS}}"""))
        pager(profile).currentItem = 1
        waitUntil { "Add To Batch" in texts(page(profile)) }
        page(profile).findViewById<View>(R.id.empty_batches_button).performClick()
        waitUntil { shadowOf(profile).peekNextStartedActivity() != null }
        val request = shadowOf(profile).nextStartedActivity
        val picker = Robolectric.buildActivity(SelectMultiItemActivity::class.java, request).setup().get()
        val list = picker.findViewById<ViewGroup>(R.id.ll_students)
        assertEquals(listOf("Maths", "Physics"), texts(list))
        // Child 1 is Physics, code B2, and it is the only one ticked.
        list.getChildAt(1).performClick()
        picker.findViewById<View>(R.id.b_save).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picker's result intent is handed to the profile as the result of its request.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitUntil { backend.requests.any { it.method == "POST" && it.path == "batches/students" } }
        val added = backend.requests.single { it.path == "batches/students" }.body
        // Only B2 is sent, together with the student's mobile number.
        assertTrue(added.contains("\"batchCodes\":[\"B2\"]") && added.contains("9876543210"))
    }

    @Test
    fun theOptionsSheetListsItsOptionsAndReportsThePickedOne() {
        // A bare FragmentActivity hosts the sheet, so this check needs no profile screen or
        // backend data.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = screen.get()
        val picked = ArrayList<String>()
        // The listener gets the picked item and the tag that the sheet was shown with.
        val sheet = OptionsBottomSheet(activity.supportFragmentManager, object : BottomSheetListener {
            override fun onOptionSelected(item: MyBottomSheetDTO, tag: String?) {
                // Records the id and the tag, for example '11 PHOTO' for the second option.
                picked.add("${item.id} $tag")
            }
        })
        sheet.showWithItems(arrayListOf(MyBottomSheetDTO("Upload Photo", null, 10), MyBottomSheetDTO("Delete Photo", null, 11)), "PHOTO")
        waitUntil { sheet.view?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(1) != null }
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Upload Photo", "Delete Photo"), texts(list))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("11 PHOTO"), picked)
        // A pick also closes the sheet.
        waitUntil { !sheet.isAdded }

        // the phone turned with the sheet open: the screen is made anew and the sheet closes
        sheet.showWithItems(arrayListOf(MyBottomSheetDTO("Upload Photo", null, 10)), "PHOTO")
        waitUntil { sheet.isAdded }
        // The activity is rebuilt as on turning. The new activity's manager must end without a
        // PHOTO fragment.
        val turned = screen.recreate().get()
        waitUntil { turned.supportFragmentManager.findFragmentByTag("PHOTO") == null }
    }

    @Test
    fun thePerformanceTabChartsTheTestsAndKeepsItsBatchFilterWhenTheSheetReopens() {
        // Two tests of type 2. Only the first has a tutor and a batch name.
        backend.seed("GET", "users/42/profile/performance", """{"data":{"performanceData":[
            {"testName":"Algebra quiz","tutorName":"Ravi","batchName":"Maths","testType":2,"startTime":"2024-03-05T10:00:00.000Z","scoredMarks":8,"maxMarks":10},
            {"testName":"Geometry quiz","testType":2,"startTime":"2024-03-01T10:00:00.000Z","scoredMarks":5,"maxMarks":10}]}}""")
        // A single Performance tab with one sub-tab filtered by batchIdColl, and batches 5 and 6
        // to pick from.
        val activity = openProfile(batches = """{"batches":[{"batchId":5,"name":"Maths"},{"batchId":6,"name":"Physics"}]}""",
            tabs = """[{"tabName":"Performance","tabCategory":4,"subTabs":[{"id":1,"name":"Batch test","filters":[{"key":"batchIdColl"}]}]}]""")
        // A lambda, so the nested pager's first page and its list are looked up again on each
        // call.
        val list = { page(activity).findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).let { pager ->
            (pager.adapter as app.util.adapter.TabPagerAdapter).getItem(0).requireView().findViewById<RecyclerView>(R.id.recyclerView) } }
        waitUntil { "Geometry quiz" in texts(list()) }
        // Row 0 is a header with the test count, and row 1 holds the chart.
        assertTrue(texts(list()).containsAll(listOf("Tests (2)", "Algebra quiz", "by Ravi", "Maths")))
        val chart = list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.lcPerformance)
        // The scores become percentages, 5/10 as 50 and 8/10 as 80. They are ordered by start
        // time, so the 1 March quiz comes before the 5 March one even though the response lists
        // them the other way.
        assertEquals(listOf(50f, 80f), chart.data!!.dataSets[0].entries.map { it.y })

        // Tapping the header row opens the batch filter sheet.
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog() as BottomSheetDialog
        val batches = sheet.findViewById<RecyclerView>(R.id.rv_Batches)!!
        waitUntil { batches.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is Physics, batch 6.
        batches.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cb_batch).performClick()
        sheet.findViewById<View>(R.id.btn_apply_payment_filter)!!.performClick()
        // Applying the filter sends the performance request again with batchIds=6.
        waitUntil { backend.requests.any { it.path == "users/42/profile/performance" && it.query?.contains("batchIds=6") == true } }

        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The list found on the first opening is read again, so the reopened sheet is expected to
        // show its rows in those same views.
        waitUntil { batches.findViewHolderForAdapterPosition(0) != null }
        // The applied batch comes first, still ticked.
        val first = batches.findViewHolderForAdapterPosition(0)!!.itemView
        // Physics was at position 1 before the filter was applied and now leads the list.
        assertEquals("Physics", first.findViewById<TextView>(R.id.tv_batch_name).text.toString())
        assertTrue(first.findViewById<android.widget.CheckBox>(R.id.cb_batch).isChecked)
    }

    @Test
    fun theAssignmentsTabKeepsAPickedCourseFilterAndOpensAnAssignment() {
        // One assignment, whose deeplink names the profile screen.
        backend.seed("GET", "users/42/profile/assignments", """{"assignments":[{"title":"Essay","batchName":"English","status":"Submitted",
                "deeplink":{"screen":"SCREEN_PROFILE"}}]}""")
        // Positional arguments: user type 3, the MATHS batches, a single Assignments tab filtered
        // by courses, and a courses response with ids 3 and 4 that replaces the default.
        val activity = openProfile(3, MATHS, """[{"tabName":"Assignments","tabCategory":5,"filters":[{"key":"courses"}]}]""",
            ("users/42/profile/courses" to """{"data":{"responseData":{"courses":[{"id":3,"name":"Geometry"},{"id":4,"name":"Algebra"}]}}}"""))
        waitUntil { "Essay" in texts(page(activity)) }
        // Row 0 holds the header with the count and opens the filter sheet. The assignment itself
        // is row 1, as the last step shows.
        assertTrue(texts(page(activity)).containsAll(listOf("Assignments (1)", "English", "Submitted")))

        row(activity, R.id.rv_assignment, 0).performClick()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog() as BottomSheetDialog
        val courses = sheet.findViewById<RecyclerView>(R.id.rv_courses)!!
        // Finds a course row by its shown name among the laid-out children, or null while it is
        // not there yet.
        val course = { name: String -> (0 until courses.childCount).map { courses.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_batch_name).text.toString() == name } }
        waitUntil { course("Geometry") != null }
        course("Geometry")!!.findViewById<View>(R.id.cb_batch).performClick()
        sheet.findViewById<View>(R.id.btn_apply_payment_filter)!!.performClick()
        // Ticking Geometry sends the assignments request again with courseIds=3.
        waitUntil { backend.requests.any { it.path == "users/42/profile/assignments" && it.query?.contains("courseIds=3") == true } }

        row(activity, R.id.rv_assignment, 0).performClick()
        waitUntil { course("Geometry") != null }
        // On reopening, the applied course is still ticked and the other course is not.
        assertTrue(course("Geometry")!!.findViewById<android.widget.CheckBox>(R.id.cb_batch).isChecked)
        assertFalse(course("Algebra")!!.findViewById<android.widget.CheckBox>(R.id.cb_batch).isChecked)

        // The dialog from the first opening is dismissed directly before the list is used again.
        sheet.dismiss()
        waitUntil { "Essay" in texts(page(activity)) }
        row(activity, R.id.rv_assignment, 1).performClick()
        // The assignment's deeplink, SCREEN_PROFILE, starts UserProfileActivity.
        assertEquals(UserProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    companion object {
        /**
         * Three default tabs, categories 1 to 3, matching the info, batches and courses responses
         * that openProfile seeds.
         */
        const val TABS = """[{"tabName":"Info","tabCategory":1},{"tabName":"Batches","tabCategory":2},{"tabName":"Courses","tabCategory":3}]"""
        /**
         * Batch 5 with hasPermission 1 and 7 of 9 classes attended, which the batches page shows
         * as 7/9.
         */
        const val MATHS = """{"batches":[{"batchId":5,"batchCode":"B5","name":"Maths","courseName":"Algebra",
            "hasPermission":1,"isActive":1,"attendace":{"classesAttended":7,"totalClasses":9}}]}"""
    }
}
