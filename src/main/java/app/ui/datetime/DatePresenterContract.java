/*
 * A presenter contract only. The view type is bound to DateView, and every method takes a Calendar
 * or a date string and returns either a check or formatted text, leaving the rules to the
 * implementation.
 */
package app.ui.datetime;

import java.util.Calendar;

import co.valmera.app.ui.base.MvpPresenter;

/** Checks and formats a picked date and time. */
public interface DatePresenterContract<V extends DateView> extends MvpPresenter<V> {

    boolean isPast(Calendar chosenCal);

    long parseToMillis(String date);

    String formatMonthFull(Calendar calendar);

    boolean isBeforeMinute(Calendar chosenCal, Calendar startCal);

    String formatChatDate(Calendar calendar);

    boolean isBeforeTime(Calendar chosenCal, int hour, int min);

    String formatMonthYearTime(Calendar calendar);

    String formatMonthYearTimeZone(Calendar calendar);
}
