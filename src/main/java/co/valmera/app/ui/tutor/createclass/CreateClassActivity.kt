/*
 * Lets a tutor choose weekdays, each with time slots, and a start moment, then posts them for the
 * batch and returns RESULT_OK. A DayAdapter holds the list of DayV2 rows. The day chips grow that
 * list through addDay, the adapter's remove callback shrinks it, and time edits change its Timing
 * objects in place. startDate changes only in pickStartDate. save() reads both the day list and
 * startDate to build the request body. The injected presenter must be attached before any date is
 * shown, and it is detached when the screen is destroyed.
 */
package co.valmera.app.ui.tutor.createclass

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.schedule.adapter.DayAdapter
import app.ui.datetime.DatePresenterContract
import app.ui.datetime.DateView
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Adds classes to a batch (opened from its timings, on the day of the tab): the days of the week
 * with their time slots (a day added takes the first day's slots, each its own), and the date and
 * time they start from, which may not have passed.
 */
class CreateClassActivity : BaseActivity(), DateView, DayAdapter.DayListener {

    /**
     * This presenter formats the start date and checks picked dates and times against the present.
     * It is attached in onCreate and detached in onDestroy.
     */
    @Inject
    lateinit var datePresenter: DatePresenterContract<DateView>

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Holds the save request. It is cleared in onDestroy so a response that arrives after the
     * screen is gone is not delivered to it.
     */
    private val disposables = CompositeDisposable()
    private lateinit var days: DayAdapter
    /**
     * Begins as the moment the screen was created. Only a day and time accepted in pickStartDate
     * replace it, and save sends it with the app's date pattern.
     */
    private val startDate = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_class)
        setTitle(R.string.add_class)
        // Injection has to come before onAttach, because the lateinit fields are unset until then
        // and reading one would throw.
        activityComponent.inject(this)
        datePresenter.onAttach(this)
        days = DayAdapter(ArrayList(), this)
        // Day numbers are 1-based indexes into DayName.values(). For example, 3 picks the third
        // entry. The extra must be between 1 and the number of DayName entries, or the lookup
        // throws.
        val first = intent.getIntExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.MONDAY.dayNumber)
        days.replaceDays(listOf(DayV2(first, AppConstants.DayName.values()[first - 1].dayString)))
        findViewById<RecyclerView>(R.id.rv_days).apply {
            layoutManager = LinearLayoutManager(this@CreateClassActivity)
            adapter = days
        }
        val dayChips = findViewById<LinearLayout>(R.id.ll_days)
        // Adds one chip per DayName, labelled with its first three letters. ordinal + 1 gives the
        // same 1-based number used above, so the first entry adds day 1.
        for (name in AppConstants.DayName.values()) {
            dayChips.addView(TextView(this).apply {
                text = name.dayString.substring(0, 3)
                setPadding(16, 12, 16, 12)
                setOnClickListener { addDay(name.ordinal + 1) }
            })
        }
        showStartDate()
        findViewById<TextView>(R.id.tv_start_date).setOnClickListener { pickStartDate() }
        findViewById<android.view.View>(R.id.b_save_class).setOnClickListener { save() }
    }

    private fun showStartDate() {
        findViewById<TextView>(R.id.tv_start_date).text = getString(R.string.class_starts) + " " + datePresenter.formatMonthFull(startDate)
    }

    private fun addDay(dayNumber: Int) {
        // A day already in the list is ignored, so each day number appears at most once.
        if (days.list.any { it.dayNumber == dayNumber }) return
        val day = DayV2(dayNumber, AppConstants.DayName.values()[dayNumber - 1].dayString)
        // Copies the first row's slots into new Timing objects marked not edited, so changing one
        // day's time never changes another's. The first row always exists because onRemoveDay
        // never empties the list.
        days.list[0].timingList.mapTo(day.timingList) { DayV2.Timing(it.dayStartTime, it.dayEndTime, false) }
        // The list is rebuilt in day order. For example, with [3], adding 1 gives [1, 3], so
        // list[0] is always the lowest day listed.
        days.replaceDays((days.list + day).sortedBy { it.dayNumber })
    }

    override fun onRemoveDay(dayNumber: Int, dayText: String) {
        // The last remaining day cannot be removed, which keeps list[0] valid for addDay.
        if (days.list.size > 1) days.replaceDays(days.list.filter { it.dayNumber != dayNumber })
    }

    override fun onTimingChanged(day: DayV2, dayPos: Int, timingPos: Int, isFromTime: Boolean) {
        val timing = day.timingList[timingPos]
        // Times are kept as "HH:mm:ss", so splitting on ':' gives the picker's starting hour and
        // minute. For example, "09:30:00" opens at 9 and 30. A non-numeric part would throw in
        // toInt.
        val current = (if (isFromTime) timing.dayStartTime else timing.dayEndTime).split(":")
        // The false flag only shows a 12-hour clock. The picker still hands back the hour from 0
        // to 23.
        TimePickerDialog(this, { _, hour, minute ->
            val time = String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute)
            // Stores the new time in place. For example, hour 14 and minute 5 become "14:05:00".
            // The English locale keeps the digits ASCII, and updateDay then redraws that day's
            // row.
            if (isFromTime) timing.dayStartTime = time else timing.dayEndTime = time
            timing.isEdited = true
            days.updateDay(day, dayPos)
        }, current[0].toInt(), current[1].toInt(), false).show()
    }

    /** The day, then the time, the classes start from; a day or a time already past is refused. */
    private fun pickStartDate() {
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance().apply { set(year, month, dayOfMonth, 23, 59) }
            if (datePresenter.isPast(picked)) {
                showToast("Pick a day from today on")
                return@DatePickerDialog
            }
            // The time is asked for only after an accepted day. startDate changes only when both
            // checks pass, so a refused time keeps the previous start.
            TimePickerDialog(this, { _, hour, minute ->
                if (datePresenter.isBeforeTime(picked, hour, minute)) {
                    showToast("That time has already passed")
                } else {
                    // month is 0-based, as both Calendar and DatePickerDialog use it, so it is
                    // passed on unchanged.
                    startDate.set(year, month, dayOfMonth, hour, minute, 0)
                    showStartDate()
                }
            }, startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE), false).show()
        }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun save() {
        val body = JsonObject().apply {
            // Builds a body such as {"startDate": ..., "days": [{"day": 1, "slots": [{"start":
            // "09:00:00", "end": "10:00:00"}]}]}. Slots keep their list order, and isEdited is not
            // sent.
            addProperty("startDate", DateUtils2.formatDate(startDate.time, getString(R.string.valmera_date_format)))
            add("days", JsonArray().apply {
                for (day in days.list) add(JsonObject().apply {
                    addProperty("day", day.dayNumber)
                    add("slots", JsonArray().apply {
                        for (slot in day.timingList) add(JsonObject().apply {
                            addProperty("start", slot.dayStartTime)
                            addProperty("end", slot.dayEndTime)
                        })
                    })
                })
            })
        }
        // PARAM_BATCH_ID falls back to -1 when the extra is missing. The call runs on the io
        // scheduler and reports on the ui one.
        disposables.add(dataManager.addClassTimings(intent.getIntExtra("PARAM_BATCH_ID", -1), body)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                // RESULT_OK tells the opener that classes were added.
                setResult(Activity.RESULT_OK)
                finish()
            }, { error -> onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error)) }))
    }

    override fun onDestroy() {
        // Pending work is dropped before the presenter is detached, so the screen gets no late
        // callbacks.
        disposables.clear()
        datePresenter.onDetach()
        super.onDestroy()
    }
}
