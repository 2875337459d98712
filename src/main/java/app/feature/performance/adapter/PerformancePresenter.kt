/*
 * The contract a performance view drives: attach, load tests with or without filters, load the
 * filter sources, and ask about the signed-in role.
 */
package app.feature.performance.adapter

import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel

/** Loads a student's tests (GET users/{id}/profile/performance), whole or filtered, and the batches and courses to filter by. */
interface PerformancePresenter<V : PerformanceView> {
    fun onAttach(view: V)
    /**
     * Same as fetchPerformance with every filter set empty and no date range.
     */
    fun fetchPerformanceFor(userId: Int, tabCategory: Int, subTabId: Int)
    fun fetchPerformance(
        userId: Int, tabCategory: Int, subTabId: Int, batchIds: Set<Int>, courseIds: Set<Int>,
        startDate: String?, endDate: String?, testTypes: Set<Int>
    )
    /** The profile's batches ([category] 2) and courses (3), as the filters list them. */
    fun fetchBatches(userId: Int, category: Int)
    fun fetchCourses(userId: Int, category: Int)
    /** Hands the view the batches as filter options. */
    fun processBatches(batches: ArrayList<BatchProgressModel>)
    /** A tutor: the empty tab names the student. */
    fun hasNotAttempted(): Boolean
    /**
     * True when the signed-in user's type is the parent role.
     */
    fun isParentView(): Boolean
}
