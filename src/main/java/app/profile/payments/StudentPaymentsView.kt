/*
 * What the payments presenter calls on the profile's payments tab.
 */
package app.profile.payments

import app.ui.base.BaseView
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel

/** A profile's payments tab. */
interface StudentPaymentsView : BaseView {
    fun fetchPayments()
    fun showPayments(data: PaymentsResponseModel.Data.ResponseData?)
    fun showEmptyState()
    /**
     * Shown when a load starts; the presenter hides it on answer or failure.
     */
    fun showRefreshing()
    fun hideRefreshing()
}
