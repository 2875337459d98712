package app.batches

import co.valmera.app.texts
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createclass.CreateClassActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.util.Calendar

/** Adding classes to a batch from its timings: days, time slots, and the date and time they start from. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ClassScheduleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own started backend tied to
     * the app.
     */
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun stop() = backend.stop()

    private fun openFromTheWednesdayTab(): CreateClassActivity {
        // commit() writes at once, so the activity built below already reads these values; user id
        // 7 is also the batch's owner in the seeded answer.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        // An empty timings list is what makes the empty-state button appear; the POST answer lets
        // the save in the tests complete.
        backend.seed("GET", "batches/B1", """{"data":{"batchId":11,"batchCode":"B1","name":"Maths","courseId":4,"owners":[{"id":7,"name":"Asha"}],"totalOwners":1}}""")
            .seed("GET", "batches/11/timings", "[]").seed("POST", "batches/11/timings", "{}")
        // The `!!` stops the test at once if the handler gives no intent for this screen.
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_BATCH_DETAILS"; paramOne = "B1" }, 3)!!
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup().get()
        waitUntil { details.findViewById<View>(R.id.empty_button)?.visibility == View.VISIBLE }
        details.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl_days).getTabAt(3)!!.select()
        // Tab index 3 asks for day=4, so days run from 1 on the first tab, and Wednesday is 4; the
        // wait also needs the reloaded empty state before tapping.
        waitUntil { backend.requests.last().query == "day=4" && details.findViewById<View>(R.id.empty_button)?.visibility == View.VISIBLE }
        details.findViewById<View>(R.id.empty_button).performClick()
        // Robolectric records the started intent but does not launch it, so it is replayed into a
        // new activity here.
        return Robolectric.buildActivity(CreateClassActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
    }

    /**
     * Acts on the latest dialog, so call it right after the tap that opens a time picker; idling
     * the main looper runs the work the OK button posts.
     */
    private fun setTime(hour: Int, minute: Int) {
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun editingOneDaysSlotLeavesTheOtherDaysAlone() {
        val add = openFromTheWednesdayTab()
        val days = add.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_days)
        // A new class opens on the tapped day with one 10:00 to 11:00 slot.
        assertEquals(listOf("Wednesday", "Remove", "10:00 AM", "11:00 AM", "+ Add a time"), texts(days))
        // Friday and Saturday, added together, each take a copy of Wednesday's slots.
        add.findViewById<ViewGroup>(R.id.ll_days).getChildAt(5).performClick()
        add.findViewById<ViewGroup>(R.id.ll_days).getChildAt(6).performClick()
        // Three rows: Wednesday, Friday and Saturday, in that order.
        waitUntil { days.childCount == 3 }
        // Row 1 is Friday; only its start changes, as the next assertion shows.
        days.getChildAt(1).findViewById<View>(R.id.rl_day_from).performClick()
        setTime(9, 15)
        waitUntil { "09:15 AM" in texts(days) }
        assertEquals(listOf("Wednesday", "Remove", "10:00 AM", "11:00 AM", "+ Add a time", "Friday", "Remove", "09:15 AM", "11:00 AM",
            "+ Add a time", "Saturday", "Remove", "10:00 AM", "11:00 AM", "+ Add a time"), texts(days))

        // Removing Wednesday shifts Friday to row 0 and Saturday to row 1.
        days.getChildAt(0).findViewById<View>(R.id.tv_remove_day).performClick()
        waitUntil { days.childCount == 2 }
        // The new Saturday slot starts at the last slot's end and lasts an hour, 11:00 to 12:00,
        // as the expected body shows.
        days.getChildAt(1).findViewById<View>(R.id.tv_add_new).performClick()
        add.findViewById<View>(R.id.b_save_class).performClick()
        waitUntil { add.isFinishing }
        // substringAfter drops everything up to the first `",`, so only the days array and the
        // closing brace are compared; Friday is day 6 and Saturday is day 7.
        assertEquals(""""days":[{"day":6,"slots":[{"start":"09:15:00","end":"11:00:00"}]},{"day":7,"slots":[{"start":"10:00:00","end":"11:00:00"},{"start":"11:00:00","end":"12:00:00"}]}]}""",
            backend.requests.last().body.substringAfter("\","))
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    fun everyDayAddedTakesTheFirstDaysSlotsEvenBelowTheScreensEdge() {
        val add = openFromTheWednesdayTab()
        // Every chip except 3, which is Wednesday and is already chosen.
        for (chip in listOf(0, 1, 2, 4, 5, 6)) add.findViewById<ViewGroup>(R.id.ll_days).getChildAt(chip).performClick()
        waitUntil { true }
        add.findViewById<View>(R.id.b_save_class).performClick()
        waitUntil { add.isFinishing }
        // Builds the expected text for days 1 to 7; for example, day 1 gives
        // {"day":1,"slots":[{"start":"10:00:00","end":"11:00:00"}]}, joined by commas.
        assertEquals((1..7).joinToString(",", "\"days\":[", "]}") { """{"day":$it,"slots":[{"start":"10:00:00","end":"11:00:00"}]}""" },
            backend.requests.last().body.substringAfter("\","))
    }

    @Test
    fun theStartMayNotBeADayOrATimeAlreadyPast() {
        val add = openFromTheWednesdayTab()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        add.findViewById<View>(R.id.tv_start_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Pick a day from today on", ShadowToast.getTextOfLatestToast())

        // Two days ahead is after today at any hour, so the time picker follows.
        val next = Calendar.getInstance().apply { add(Calendar.DATE, 2) }
        add.findViewById<View>(R.id.tv_start_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        setTime(7, 30)
        // Two-digit day and full English month name, matching the label's wording.
        val shown = java.text.SimpleDateFormat("dd MMMM yyyy", java.util.Locale.ENGLISH).format(next.time)
        assertEquals("Starts on $shown, 07:30 AM", add.findViewById<TextView>(R.id.tv_start_date).text.toString())
    }
}
