/*
 * Gives a date-picking view its date checks and display text: comparisons against now or against a
 * start calendar, and formatting and parsing with patterns read from string resources through the
 * view's context. It keeps no state of its own and makes no DataManager or scheduler calls. Every
 * method therefore works only on its arguments and the clock, but those that read resources need
 * an attached view.
 */
package app.ui.datetime;

import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.common.util.DateUtils2;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;

import javax.inject.Inject;

public class DatePresenter<V extends DateView> extends BasePresenter<V>
        implements DatePresenterContract<V> {

    @Inject
    public DatePresenter(DataManager mDataManager,
                         SchedulerProvider mSchedulerProvider,
                         CompositeDisposable mCompositeDisposable) {
        super(mDataManager, mSchedulerProvider, mCompositeDisposable);
    }

    /**
     * The comparison is strict, so an instant equal to now does not count as past.
     */
    @Override
    public boolean isPast(Calendar chosenCal) {
        return chosenCal.getTime().before(Calendar.getInstance().getTime());
    }

    /**
     * Parses the text with the GMT "Z" pattern and formats it into the app's date pattern as text.
     * It then reads that text back into a Calendar with the same pattern, so only the fields that
     * pattern keeps survive into the returned milliseconds.
     */
    @Override
    public long parseToMillis(String date) {
        return DateUtils2.toCalendar(DateUtils2.parseDate(date, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt),
                getMvpView().getViewContext().getString(R.string.valmera_date_format)),
                getMvpView().getViewContext().getString(R.string.valmera_date_format)).getTimeInMillis();
    }

    @Override
    public String formatMonthFull(Calendar calendar) {
        return DateUtils2.formatDate(calendar.getTime(), getMvpView().getViewContext().getString(R.string.date_format_month_full));
    }

    /**
     * Compares down to the minute by copying date, hour and minute only. Seconds and milliseconds
     * are not copied; each copy takes them from the moment its getInstance ran, and the chosen
     * copy is made first.
     */
    @Override
    public boolean isBeforeMinute(Calendar chosenCal, Calendar startCal) {

        Calendar chosenCalCopy = Calendar.getInstance();
        chosenCalCopy.set(Calendar.YEAR, chosenCal.get(Calendar.YEAR));
        chosenCalCopy.set(Calendar.MONTH, chosenCal.get(Calendar.MONTH));
        chosenCalCopy.set(Calendar.DATE, chosenCal.get(Calendar.DATE));
        chosenCalCopy.set(Calendar.HOUR_OF_DAY, chosenCal.get(Calendar.HOUR_OF_DAY));
        chosenCalCopy.set(Calendar.MINUTE, chosenCal.get(Calendar.MINUTE));

        Calendar startCalCopy = Calendar.getInstance();
        startCalCopy.set(Calendar.YEAR, startCal.get(Calendar.YEAR));
        startCalCopy.set(Calendar.MONTH, startCal.get(Calendar.MONTH));
        startCalCopy.set(Calendar.DATE, startCal.get(Calendar.DATE));
        startCalCopy.set(Calendar.HOUR_OF_DAY, startCal.get(Calendar.HOUR_OF_DAY));
        startCalCopy.set(Calendar.MINUTE, startCal.get(Calendar.MINUTE));

        return chosenCalCopy.getTime().before(startCalCopy.getTime());

    }

    @Override
    public String formatChatDate(Calendar calendar) {
        return DateUtils2.formatDate(calendar.getTime(), getMvpView().getViewContext().getString(R.string.chat_date_format));
    }

    /**
     * Same check as isBeforeTime in the enquiry presenter: chosen date at the given hour and
     * minute, strictly before the current time.
     */
    @Override
    public boolean isBeforeTime(Calendar chosenCal, int hour, int min) {

        Calendar chosenCalCopy = Calendar.getInstance();
        chosenCalCopy.set(Calendar.YEAR, chosenCal.get(Calendar.YEAR));
        chosenCalCopy.set(Calendar.MONTH, chosenCal.get(Calendar.MONTH));
        chosenCalCopy.set(Calendar.DATE, chosenCal.get(Calendar.DATE));
        chosenCalCopy.set(Calendar.HOUR_OF_DAY, hour);
        chosenCalCopy.set(Calendar.MINUTE, min);

        Calendar startCalCopy = Calendar.getInstance();

        return chosenCalCopy.getTime().before(startCalCopy.getTime());

    }

    @Override
    public String formatMonthYearTime(Calendar calendar) {
        return DateUtils2.formatDate(calendar.getTime(), getMvpView().getViewContext().getString(R.string.date_format_month_year_time));
    }

    /**
     * Uses the same pattern as formatMonthYearTime but goes through formatDateWithZone instead of
     * formatDate.
     */
    @Override
    public String formatMonthYearTimeZone(Calendar calendar) {
        return DateUtils2.formatDateWithZone(calendar.getTime(), getMvpView().getViewContext().getString(R.string.date_format_month_year_time));
    }

}
