/*
 * The contract of the batch progress presenter, typed by its view so that attachView takes the
 * concrete view type. Call attachView before any request, because results go to the attached view.
 */
package e.a.a.l.b.batchprogress

import co.valmera.app.data.model.base.BatchBaseModel

/** Loads a student's batches (GET users/{id}/profile/batches) and the tutor's and student's actions on them. */
interface MvpPresenter<V : BatchProgressView> {
    fun attachView(view: V)
    fun detachView()
    /**
     * tabCategory is passed through to the request unchanged.
     */
    fun fetchBatchProgress(userId: Int, tabCategory: Int)
    /** Whether the user (not the profile) is a student, a tutor, a parent. */
    fun isStudent(): Boolean
    fun isTutor(): Boolean
    fun isParent(): Boolean
    fun hasBatchEditPermission(): Boolean
    fun fetchTutorBatches()
    fun requestToJoinBatch(batchCode: String, studentId: Int?)
    fun changeStudentStatus(studentId: Int?, batchCode: String, status: Int)
    fun removeStudentFromBatch(studentId: Int?, batchCode: String)
    fun addStudentToBatches(name: String, mobile: String, batches: ArrayList<BatchBaseModel>)
}
