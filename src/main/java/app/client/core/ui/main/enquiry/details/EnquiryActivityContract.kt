/*
 * Presenter calls of an enquiry's screen: follow-up activities are loaded, added and updated, and
 * the enquiry's status is changed or the enquiry deleted, each for a given tutor. fetchBatches and
 * addStudent make the enquirer a student of chosen batches. The remaining calls format and compare
 * dates and times for display.
 */
package app.client.core.ui.main.enquiry.details

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.ui.base.MvpPresenter
import java.util.Calendar

/** An enquiry: its follow-ups and status, deleting it, and adding its person as a student. */
interface EnquiryActivityContract<V : EnquiryActivityView> : MvpPresenter<V> {
    fun fetchActivities(enquiryId: Int, tutor: Int)
    fun addActivity(enquiryId: Int, enquiryActivity: EnquiryActivity?, tutor: Int)
    fun updateActivity(enquiryId: Int, activityId: Int, status: String?, tutor: Int)
    fun updateEnquiryStatus(enquiryId: Int, enquiryStatus: EnquiryStatus?, tutor: Int)
    fun deleteEnquiry(enquiryId: Int, tutorId: Int)
    fun fetchBatches()
    fun addStudent(name: String?, mobile: String?, batches: ArrayList<BatchBaseModel>?, enquiryId: Int)
    fun getTutorId(): Int
    fun formatTime(isoTime: String?, inputFormat: String): String?
    fun isBeforeTime(chosenCal: Calendar, hour: Int, min: Int): Boolean
    fun formatDisplayDate(isoDate: String?, inputFormat: String): String?
    fun formatDate(calendar: Calendar): String
}
