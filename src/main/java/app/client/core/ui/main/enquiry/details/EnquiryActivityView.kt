/*
 * Callbacks the enquiry presenter calls: the activities, batches and status to show, confirmations
 * for an added student, an added activity and a removed enquiry, showInvalidMobile for a rejected
 * mobile number, and closeScreen.
 */
package app.client.core.ui.main.enquiry.details

import android.content.Context
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.ui.base.MvpView

/** An enquiry's screen as its presenter sees it. */
interface EnquiryActivityView : MvpView {
    fun showToast(message: String?)
    fun showActivities(model: EnquiryListActivityModel?)
    fun showBatches(batches: ArrayList<BatchBaseModel>?)
    fun showEnquiryStatus(status: EnquiryStatus?)
    fun showStudentAdded()
    fun showInvalidMobile()
    fun onActivityAdded()
    fun onEnquiryRemoved()
    fun closeScreen()
    fun getContext(): Context
}
