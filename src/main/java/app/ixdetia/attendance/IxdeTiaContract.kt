/*
 * Declares the two sides of a day's class attendance list. AttendanceView is what the list screen
 * implements, and IxdeTiaContract is the presenter it drives. The presenter holds the loaded
 * timings, the dates that have classes, the selected day and a loading flag. The view calls
 * fetchEvents and gets onEventsLoaded or showEmptyState back, and it uses isLoading, setLoading
 * and canLoadMore to decide whether to ask for another page.
 */
package app.ixdetia.attendance

import android.content.Context
import app.ui.base.BaseView
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.base.MvpView
import java.util.Calendar
import java.util.Date

/** A batch's classes of one day, whose attendance a tutor marks: the screen (AttendanceFragment) and what its rows call. */
interface AttendanceView : MvpView, BaseView {
    fun showEmptyState(listSize: Int?, page: Int?, oneTime: Boolean?)
    fun onEventsLoaded(refresh: Boolean, eventCount: Int?, studentCount: Int?)
    fun onEventAttendanceClick(eventPosition: Int)
    fun getBaseActivity2(): BaseActivity

    override fun showLoading() = onBuyClicked()
    /**
     * Both the context and the token-expiry handling come from the one activity that
     * getBaseActivity2 returns, so an implementer only has to supply that activity.
     */
    override fun getViewContext(): Context = getBaseActivity2()
    override fun openActivityOnTokenExpire() = getBaseActivity2().openActivityOnTokenExpire()
}

/** Pages a batch's classes (timings) of the selected day, and the days around it that have classes. */
interface IxdeTiaContract<V : AttendanceView> : MvpPresenter<V> {
    fun getEvents(): ArrayList<Timing>
    fun getEventDates(): ArrayList<String>
    fun getSelectedDate(): VerticalDayModelSelected?
    fun setSelectedDate(verticalDayModelSelected: VerticalDayModelSelected)
    fun fetchEvents(batchId: Int, replace: Boolean, isFirstPageLoading: Boolean, searchText: String?)
    fun isLoading(): Boolean
    fun setLoading(isLoading: Boolean)
    fun canLoadMore(): Boolean
    fun getSelectedDateIndex(daysModel: ArrayList<VerticalDayModelSelected>): Int
    fun isBatchOwner(userId: Int): Boolean
    fun getFormattedDate(date: String): String
    fun getCalendarFromDate(start: String?, format: String): Calendar
    fun setEventFilter(batchId: String)
    fun getDateList(batchStartDate: Date): ArrayList<VerticalDayModelSelected>
    fun isAnalyticsEnabled(): Boolean
}
