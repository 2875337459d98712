/*
 * Drives the store test statistics screen against a backend that answers seeded leaderboard JSON
 * for test 5 and records each request. Each test seeds rows, opens the activity, waits for the
 * RecyclerView to fill, then reads rows as flattened visible text and checks the recorded query.
 * It covers row formatting, batch filtering through a bottom sheet, and paging by offsets of 20.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class LeaderboardTest {
    /**
     * Each test object starts its own backend and installs it into the application; tearDown stops
     * it after the test.
     */
    private val backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = backend.stop()

    /**
     * Collects the trimmed, non-blank text of every visible TextView under a view, depth first in
     * child order. A hidden view hides its whole subtree, so these lists hold only what a student
     * sees.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Batches default to an empty array, which the first test relies on to keep the filter hidden.
     */
    private fun seed(rows: String, batches: String = "[]") = backend.seed("GET", "tests/5/leaderboard",
        """{"data":{"leaderboard":[$rows],"batches":$batches,"shareMessage":"See the toppers"}}""")

    /** A student opens a store test's statistics as the course content does. */
    private fun openStats(): Activity = Robolectric.buildActivity(StoreTestStatsActivity::class.java, Intent()
        .putExtra("PARAM_COURSE_ID", 3).putExtra("PARAM_BATCH_TEST_ID", 5).putExtra("PARAM_TEST_NAME", "Algebra quiz")).setup().get()

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_leaderboard)

    private val asha = """{"name":"Asha","rank":1,"scoredMarks":9.5,"accuracy":95,"duration":"PT12M30S"}"""
    private val ravi = """{"name":"Ravi","rank":4,"scoredMarks":7.5}"""

    @Test
    fun aTestsLeaderboardShowsEachStudentsRankMarksAndTime() {
        // The third row has only a rank of -1; the test expects its row to exist but be GONE.
        seed("$asha,$ravi,{\"rank\":-1}")
        val activity = openStats()
        waitUntil { "Ravi" in texts(list(activity)) }
        assertEquals("Algebra quiz", activity.findViewById<TextView>(R.id.tv_test_name).text.toString())
        val first = list(activity).findViewHolderForAdapterPosition(0)!!.itemView
        // Marks print with two decimals (9.5 becomes 9.50), accuracy gets " %", and PT12M30S
        // becomes 00:12:30. Rank 1 shows the rank image rather than "#1" text, so no rank text
        // appears.
        assertEquals(listOf("Asha", "9.50", "95 %", "00:12:30"), texts(first))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.iv_rank).visibility)
        // Ravi sends no accuracy or duration, so those views show nothing and drop out; rank 4 is
        // printed as "#4".
        assertEquals(listOf("#4", "Ravi", "7.50"), texts(list(activity).findViewHolderForAdapterPosition(1)!!.itemView))
        assertEquals(View.GONE, list(activity).findViewHolderForAdapterPosition(2)!!.itemView.visibility)
        // No batches to pick: no filter.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_filters).visibility)
        // Exactly one request is made, for the first page of 20 rows from offset 0.
        val asked = backend.requests.single()
        assertEquals("tests/5/leaderboard", asked.path)
        assertEquals("limit=20&offset=0", asked.query)
    }

    private fun batchRow(sheet: BottomSheetDialog, index: Int): View =
        sheet.findViewById<RecyclerView>(R.id.rv_batches)!!.findViewHolderForAdapterPosition(index)!!.itemView

    @Test
    fun thePickedBatchNarrowsTheLeaderboardAndStaysPickedWhenTheFilterReopens() {
        seed("$asha,$ravi", """[{"name":"Maths","id":1},{"name":"Physics","id":2}]""")
        val activity = openStats()
        waitUntil { "Ravi" in texts(list(activity)) }
        activity.findViewById<View>(R.id.tv_filters).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertEquals(listOf("Maths"), texts(batchRow(sheet, 0)))
        batchRow(sheet, 0).findViewById<CheckBox>(R.id.cb_batch).performClick()
        // The heading counts the checked batches before anything is applied.
        assertEquals("Filters (1)", sheet.findViewById<TextView>(R.id.tv_heading)!!.text.toString())

        // Reseeding the same path changes only what the next request gets, so a list without Ravi
        // proves the filtered reload was shown.
        seed(asha, """[{"name":"Maths","id":1},{"name":"Physics","id":2}]""")
        sheet.findViewById<View>(R.id.btn_apply_payment_filter)!!.performClick()
        waitUntil { "Ravi" !in texts(list(activity)) && "Asha" in texts(list(activity)) }
        // The picked batch id 1 is placed before limit and offset in the query.
        assertEquals("batchIds=1&limit=20&offset=0", backend.requests.last().query)
        assertFalse(sheet.isShowing)

        activity.findViewById<View>(R.id.tv_filters).performClick()
        // The same sheet object is shown again, so its checked state must survive dismissal.
        waitUntil { sheet.isShowing }
        assertTrue(batchRow(sheet, 0).findViewById<CheckBox>(R.id.cb_batch).isChecked)
        assertFalse(batchRow(sheet, 1).findViewById<CheckBox>(R.id.cb_batch).isChecked)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageUntilAShortOne() {
        // Exactly 20 rows fill one page.
        seed((1..20).joinToString(",") { """{"name":"S$it","rank":$it}""" })
        val activity = openStats()
        waitUntil { list(activity).adapter?.itemCount == 20 }
        seed((21..25).joinToString(",") { """{"name":"S$it","rank":$it}""" })
        // Reaching the last loaded row asks for the next page at offset 20.
        list(activity).scrollToPosition(19)
        waitUntil { list(activity).adapter?.itemCount == 25 }
        assertEquals("limit=20&offset=20", backend.requests.last().query)
        list(activity).scrollToPosition(24)
        // Scrolling to row 24 would trigger another load if paging went on; waiting for its view
        // holder gives that load a chance to start.
        waitUntil { list(activity).findViewHolderForAdapterPosition(24) != null }
        // A short page ends the paging: no request is started.
        assertEquals(2, backend.requests.size)
    }
}
