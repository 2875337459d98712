/*
 * Implemented by the screen that the batch progress presenter drives. hideRefreshing arrives after
 * every request, including those that never called showRefreshing.
 */
package e.a.a.l.b.batchprogress

import app.ui.base.BaseView
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel

/** A profile's batches tab. */
interface BatchProgressView : BaseView {
    fun refreshBatchProgress()
    fun reloadBatches()
    fun showBatchProgress(batches: ArrayList<BatchProgressModel>)
    fun showEmptyState()
    fun showRefreshing()
    fun hideRefreshing()
    /** The tutor's batches to pick from, to add the student to. */
    fun showBatchSelector(batchesList: ArrayList<BatchBaseModel>)
    /** The student's status in a batch changed, or they were added to batches. */
    fun onResumeRefresh()
    /** The student was removed from a batch. */
    fun onDetachRefresh()
}
