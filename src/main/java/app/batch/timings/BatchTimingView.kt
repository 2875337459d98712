/*
 * TimingsPresenter drives this view: showTimings or showEmptyState after each load or removal,
 * showBaseLoading and hideBaseLoading around a removal, and onRetry3 when a failed load is
 * retried.
 */
package app.batch.timings

import app.ui.base.BaseView

/** One day's class timings of a batch: the list or its empty state, and a row's options. */
interface BatchTimingView : BaseView {
    fun showTimings()
    fun showEmptyState()
    fun showTimingOptions(position: Int)
    /** A row was tapped (the adapter tells only while rows are editable). */
    fun onTimingClicked(position: Int) = showTimingOptions(position)
    /** The blocking loader of a change (a removal), and its end. */
    fun showBaseLoading()
    fun hideBaseLoading()
    /** Loads the timings again after a failed load's cause was mended (a refreshed token). */
    fun onRetry3()
}
