/*
 * The presenter contract behind the profile's assignments tab; fetchFilteredAssignments treats an
 * empty set as no filter for that field.
 */
package app.profile.assignments

/** Loads a student's assignments (GET users/{id}/profile/assignments), whole or filtered, and the batches and courses to filter by. */
interface AssignmentPresenter<V : AssignmentListView> {
    fun attachView(view: V)
    fun fetchAssignments(userId: Int, tabCategory: Int?)
    fun fetchFilteredAssignments(
        userId: Int, tabCategory: Int?, batchIds: Set<Int>, courseIds: Set<Int>,
        startDate: String?, endDate: String?, testTypes: Set<Int>
    )
    /** The profile's batches ([category] 2), as the filter lists them. */
    fun fetchActiveAssignments(userId: Int, category: Int)
    /** The profile's courses ([category] 3), as the filter lists them. */
    fun fetchSubmittedAssignments(userId: Int, category: Int)
    /**
     * isTutor and isParent compare the logged-in user's stored role.
     */
    fun isTutor(): Boolean
    fun isParent(): Boolean
}
