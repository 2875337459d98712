package app.ui.datetime;

import co.valmera.app.ui.base.MvpView;

/** A screen that picks a date and a time. */
public interface DateView extends MvpView {
}
