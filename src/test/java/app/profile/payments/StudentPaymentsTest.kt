/*
 * Checks the payments tab of a student's profile as a tutor sees it. openPayments stores the tutor
 * in shared preferences and seeds a profile with a single payments tab plus the given payments
 * response. It then builds UserProfileActivity and returns the tab's fragment from the pager
 * adapter. texts() flattens whatever text is visible in a view tree, so the tests can assert on
 * what a user would read. The fees fixture holds three due instalments, one upcoming and one paid.
 */
package app.profile.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class StudentPaymentsTest {
    /**
     * JUnit creates a new instance for each test, so each test starts its own backend here, and
     * tearDown stops it.
     */
    private val backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)

    @After
    fun tearDown() = backend.stop()

    /**
     * Walks the tree depth first in child order, skips a hidden view together with all its
     * children and drops blank texts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Every instalment is for 1000 and uses its id as its instalment number; paid defaults to 0,
     * and only the admission entry passes 1.
     */
    private fun instalment(id: Int, name: String, paid: Int = 0) =
        """{"id":$id,"userFeeId":9,"transactionName":"$name","instalmentNumber":$id,"discountedAmount":1000,"isPaid":$paid,
           "dueDate":"2024-03-05T10:00:00.000Z","receiptDate":"2024-03-04T10:00:00.000Z","student":{"name":"Asha"}}"""

    /** Tutor 7 opens student 42's payments tab, the fees [payments] the stand-in holds. */
    private fun openPayments(payments: String): Fragment {
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        backend.seed("GET", "users/42/profile", """{"data":{"metaData":{"userId":42,"name":"Asha","type":1},
            "tabs":[{"tabName":"Payments","tabCategory":6}]}}""")
            .seed("GET", "users/42/profile/payments", payments)
        val activity = Robolectric.buildActivity(UserProfileActivity::class.java, Intent().putExtra("EXTRA_USER_ID", "42")).setup().get()
        // The tab exists only once the profile response has arrived, so the test waits for the
        // adapter count before taking item 0.
        waitUntil { activity.findViewById<ViewPager>(R.id.viewPagerProfileTabs)?.adapter?.count == 1 }
        return (activity.findViewById<ViewPager>(R.id.viewPagerProfileTabs).adapter as app.util.adapter.TabPagerAdapter).getItem(0)
    }

    /**
     * Totals are shown with grouping separators, so 3000 reads as 3,000 in the first test.
     */
    private val fees = """{"data":{"responseData":{"summary":{"totalFees":6000,"totalUnpaid":3000,"totalPaid":1000},
        "instalmentData":{"dueInstalments":[${instalment(1, "Term 1")},${instalment(2, "Term 2")},${instalment(3, "Term 3")}],
        "upcomingInstalments":[${instalment(4, "Term 4")}],"paidInstalments":[${instalment(5, "Admission", 1)}]}}}}"""

    @Test
    fun theSummaryAndEachSectionsInstalmentsShow() {
        val tab = openPayments(fees)
        // Waiting on the paid instalment's name means the list has bound its paid section.
        waitUntil { "Admission" in texts(tab.requireView()) }
        val shown = texts(tab.requireView())
        // The paid instalment's receipt date shows as a two-digit day, a short month and the year.
        assertTrue(shown.containsAll(listOf("Overview", "3,000", "6,000", "1,000", "Due Instalments", "Term 1", "UNPAID",
            "Upcoming Instalments", "Term 4", "UPCOMING", "Paid Instalments", "PAID", "04 Mar 2024")))
        // Two instalments a section, the rest behind "view more".
        assertTrue("Term 3" !in shown)
    }

    @Test
    fun aTutorRecordsADuePaymentAndSeesAllOfASectionsInstalments() {
        val tab = openPayments(fees)
        waitUntil { "Term 1" in texts(tab.requireView()) }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_payements)
        // Position 1 holds the due section's card; its first instalment row opens a bottom sheet
        // whose record option starts RecordPaymentActivity.
        val due = list.findViewHolderForAdapterPosition(1)!!.itemView
        due.findViewById<ViewGroup>(R.id.llInstalmentContainer).getChildAt(0).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<View>(R.id.tv_record_payment)!!.performClick()
        val record = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(RecordPaymentActivity::class.java.name, record.component!!.className)

        // View more on the same card opens the whole section in PaymentsListingActivity, which is
        // titled with the section name and lists all three due instalments.
        due.findViewById<View>(R.id.tvViewMore).performClick()
        val all = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(PaymentsListingActivity::class.java.name, all.component!!.className)
        val listing: Activity = Robolectric.buildActivity(PaymentsListingActivity::class.java, all).setup().get()
        val rows = texts(listing.findViewById(R.id.rv_instalments))
        assertTrue(rows.containsAll(listOf("Term 1", "Term 2", "Term 3", "UNPAID")))
        assertEquals("Due Instalments", listing.title)
    }

    @Test
    fun aTutorWithoutPremiumAskingForAFeeRecordGetsTheUpgradePrompt() {
        // An empty instalmentData object gives the empty state with its Add Payment Record button.
        val empty = """{"data":{"responseData":{"instalmentData":{}}}}"""
        var tab = openPayments(empty)
        waitUntil { "Add Payment Record" in texts(tab.requireView()) }
        tab.requireView().findViewById<View>(R.id.empty_button).performClick()
        // Without a premium status in preferences, the button adds the upgrade fragment and starts
        // no activity.
        waitUntil { tab.childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG) != null }
        assertNull(shadowOf(tab.requireActivity()).nextStartedActivity)

        // With premium status 1 stored first, the same button on a newly opened profile starts
        // FeeRecordActivity.
        prefs.edit().putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", 1).commit()
        tab = openPayments(empty)
        waitUntil { "Add Payment Record" in texts(tab.requireView()) }
        tab.requireView().findViewById<View>(R.id.empty_button).performClick()
        assertEquals(FeeRecordActivity::class.java.name, shadowOf(tab.requireActivity()).nextStartedActivity.component!!.className)
    }
}
