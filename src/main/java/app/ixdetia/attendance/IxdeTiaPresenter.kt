/*
 * Drives the attendance screen's list of class timings for a selected day, fetching them page by
 * page and pushing results to an AttendanceView. fetchEvents builds the request from the selected
 * date, the string filter set by setEventFilter and the current paging offset, then routes the
 * response to onTimingsLoaded or onTimingsError on the UI scheduler. Loaded data replaces the
 * timings list and merges or replaces the marked dates, which getDateList later feeds into the day
 * strip. Failed calls store their arguments in a Bundle so handleRetry can repeat the same
 * request.
 */
package app.ixdetia.attendance

import android.os.Bundle
import app.common.util.DateUtils2
import app.common.util.ResourceUtils
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import co.valmera.app.data.model.batch.batchtiming.BatchTimingModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class IxdeTiaPresenter<V : AttendanceView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IxdeTiaContract<V> {

    private var selectedDate: VerticalDayModelSelected? = null
    /**
     * Offset sent to the server rather than a page number; it grows by pageLimit after each full
     * page.
     */
    private var page = 0
    private var isLoading = false
    private var timings: ArrayList<Timing> = ArrayList()
    /**
     * Dates the server reports in selectedDates; they are passed to ResourceUtils when building
     * the day list.
     */
    private var markedDates: ArrayList<String> = ArrayList()
    /**
     * String filter sent alongside the integer batch id on every request; it starts as "0" until
     * setEventFilter changes it.
     */
    private var batchId: String = "0"
    private val pageLimit = 50
    /**
     * Cleared when a page returns fewer than pageLimit timings; canLoadMore reports it.
     */
    private var hasMore = true
    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun getEvents() = timings

    override fun getEventDates() = markedDates

    override fun getSelectedDate() = selectedDate

    override fun setSelectedDate(verticalDayModelSelected: VerticalDayModelSelected) {
        selectedDate = verticalDayModelSelected
    }

    fun resetPaging() {
        page = 0
        setHasMore(true)
    }

    /**
     * Rebuilds the failed request from the Bundle written in onTimingsError. A missing bundle
     * falls back to batch id -1, resetting dates and the search text "true". It always asks for a
     * first page, so paging restarts.
     */
    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        when (apiTag) {
            "FETCH_CLASS_EVENTS" -> {
                val batchId = bundle?.getInt("PARAM_BATCH_ID") ?: -1
                val resetDates = bundle?.getBoolean("PARAM_RESET_DATES") ?: true
                val search = bundle?.getString("PARAM_SEARCH") ?: "true"
                fetchEvents(batchId, resetDates, true, search)
            }
        }
    }

    /**
     * Calls the view first, marks loading, and on a first-page load resets the offset to 0 and
     * hasMore to true before the request is built, so page 0 is sent.
     */
    override fun fetchEvents(batchId: Int, replace: Boolean, isFirstPageLoading: Boolean, searchText: String?) {
        mvpView.onBuyClicked()
        setLoading(true)
        if (isFirstPageLoading) resetPaging()
        compositeDisposable.add(dataManager.getBatchTimings(mvpView.orgId, batchId,
            selectedDate?.date, this.batchId, pageLimit, page, searchText)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { onTimingsLoaded(replace, isFirstPageLoading, it) },
                { onTimingsError(batchId, replace, searchText, it) })
        )
    }

    /**
     * Clears the loading flag even when the view is gone, so later loads are not blocked.
     * Non-Retrofit errors are wrapped before being handed to handleError with the retry bundle.
     */
    private fun onTimingsError(batchId: Int, resetDates: Boolean, search: String?, throwable: Throwable) {
        setLoading(false)
        if (!isViewAttached) {
            return
        }
        mvpView.showEmptyState(-1, -1, true)
        val bundle = Bundle()
        bundle.putInt("PARAM_BATCH_ID", batchId)
        bundle.putBoolean("PARAM_RESET_DATES", resetDates)
        bundle.putString("PARAM_SEARCH", search)

        handleError(throwable as? RetrofitException ?: RetrofitException.unexpectedError(throwable), bundle, "FETCH_CLASS_EVENTS")
        mvpView.onRetry()
    }

    /**
     * fetchEvents passes its replace flag as resetDates and its first-page flag as resetList.
     */
    private fun onTimingsLoaded(
            resetDates: Boolean,
            resetList: Boolean,
            model: BatchTimingModel
    ) {
        if (!isViewAttached) {
            return
        }
        mvpView.onRetry()
        setLoading(false)
        // A reset takes the server's dates as they are. Otherwise new dates are appended, then
        // de-duplicated in order, so the list only grows across pages.
        if (resetDates) {
            markedDates = model.data?.selectedDates ?: ArrayList()
        } else {
            markedDates.addAll(model.data?.selectedDates ?: ArrayList())
            // drop dates that were already marked by an earlier page
            markedDates = ArrayList(markedDates.distinct())
        }
        if (model.data?.timings != null) {
            timings = model.data?.timings ?: ArrayList()
            // With pageLimit 50, a page of 50 timings moves the offset from 0 to 50 and keeps
            // paging on. A page of 30 stops it and leaves the offset unchanged.
            if (timings.size < pageLimit) {
                setHasMore(false)
            } else {
                setHasMore(true)
                page += pageLimit
            }
            val batchStudentCount = model.data?.totalStudentCount ?: -1
            val totalStudentCount = model.data?.totalStudentInBatch ?: -1
            mvpView.onEventsLoaded(resetList, batchStudentCount, totalStudentCount)

        } else {
            // A null timings list shows the empty state and leaves the previous timings, offset
            // and hasMore untouched.
            val batchStudentCount = model.data?.totalStudentCount ?: -1
            val totalStudentCount = model.data?.totalStudentInBatch ?: -1
            mvpView.showEmptyState(batchStudentCount, totalStudentCount,false)
        }

    }

    override fun  isLoading() = isLoading
    override fun  setLoading(isLoading: Boolean)  {
        this.isLoading = isLoading
    }

    override fun  canLoadMore() = this.hasMore

    /**
     * Compares each day's date string with the selected one and keeps the last match. It returns 0
     * when nothing matches or no date is selected.
     */
    override fun  getSelectedDateIndex(daysModel: ArrayList<VerticalDayModelSelected>):Int {
        var index = 0
        for ((i, item) in daysModel.withIndex()) {
            if (item.date == selectedDate?.date) {
                index = i
            }
        }
        return index
    }

    override fun isBatchOwner(userId: Int): Boolean = userId == dataManager.getUserId()

    override fun isAnalyticsEnabled() = true

    /**
     * Parses using the app's date_format string and outputs the day name, two-digit day, full
     * month name and four-digit year.
     */
    override fun getFormattedDate(date: String): String =
        DateUtils2.getDateTimeFromIstString(date, mvpView.getBaseActivity2().getString(R.string.date_format), "EEEE, dd MMMM yyyy")

    override fun  getCalendarFromDate(start: String?, format: String): Calendar {
        val componentCalendar = Calendar.getInstance()
        val stringToDate = SimpleDateFormat(format, Locale.ENGLISH).parse(start)
        componentCalendar.time = stringToDate
        return componentCalendar
    }

    override fun setEventFilter(batchId: String) {
        this.batchId = batchId
    }

    /**
     * Parses the selected date with the same date_format used elsewhere, then lets ResourceUtils
     * build the days from that calendar, the marked dates and the batch start date.
     */
    override fun  getDateList(batchStartDate: Date): ArrayList<VerticalDayModelSelected> {
        val date = selectedDate?.date
        val format = mvpView.getBaseActivity2().getString(R.string.date_format)
        val calendar = getCalendarFromDate(date, format)
        return ResourceUtils.getAttendanceDaysList(calendar, 7, markedDates, batchStartDate)

    }

    companion object
}
