/*
 * The screen side of the performance presenter, which receives tests, raw batches, filter options
 * and loading state.
 */
package app.feature.performance.adapter

import app.ui.base.BaseView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/** One sub-tab of a profile's performance: its tests and the batches and courses to filter them by. */
interface PerformanceView : BaseView {
    fun showPerformance(performanceResponseModel: PerformanceResponseModel)
    fun showBatches(batches: ArrayList<BatchProgressModel>)
    /**
     * Gets the options that processBatches builds from the batches; showBatches gets the batches
     * themselves.
     */
    fun showBatchFilters(itemlist: List<MyBottomSheetDTO>)
    fun showCourseFilters(coursesData: ArrayList<CourseModel>)
    fun showEmptyState()
    fun showLoading()
}
