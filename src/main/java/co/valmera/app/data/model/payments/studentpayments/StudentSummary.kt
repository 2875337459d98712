/*
 * All three totals are nullable Floats, so a total the reply leaves out stays null instead of 0.
 */
package co.valmera.app.data.model.payments.studentpayments

/** The totals of a student's fees: all of them, unpaid and paid. */
class StudentSummary {
    var totalFees: Float? = null
    var totalUnpaid: Float? = null
    var totalPaid: Float? = null
}
