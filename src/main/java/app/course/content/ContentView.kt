/*
 * Callbacks the content presenter makes on the UI scheduler as pages load, fail or must be
 * reloaded from the first page.
 */
package app.course.content

import app.ui.base.BaseView
import co.valmera.app.data.model.videostore.content.GetBatchContentModel

/** A course folder's content, page by page. */
interface ContentView : BaseView {
    fun onBatchContentLoaded(batchContentModel: GetBatchContentModel.BatchContentModel?)
    /** A first page is being fetched. */
    fun onRefreshStarted()
    fun showError(message: String)
    fun onCoursePurchased()
    /** Loads the folder again from its first page. */
    fun onPermissionsDone()
}
