/*
 * The presenter contract behind a profile's payments tab: loading fees, role and plan checks, the
 * default tax, paying in full, fee reminders and permission lookups.
 */
package app.profile.payments

import rebus.permissionutils.PermissionEnum

/** Loads a student's fees (GET users/{id}/profile/payments) and the actions on an instalment. */
interface StudentPaymentsPresenter<V : StudentPaymentsView> {
    /**
     * Answers reach only an attached view; with none attached they are dropped.
     */
    fun attach(view: V)
    fun detach()
    fun loadPayments(userId: Int, tabCategory: Int)
    /** The payments shown are a student's, seen by the tutor who manages them (not the student's or parent's own view). */
    fun isStudent(): Boolean
    fun isTutor(): Boolean
    /** A tutor on the premium plan (as the backend last said). */
    fun isProTutor(): Boolean
    /** The last load found fee records, none of them instalments to list. */
    fun hasRecords(): Boolean
    fun getDefaultTaxValue(): Float
    fun payFullFees(transactionId: Int)
    fun sendReminder(userFeeId: Int, transactionId: Int, senderId: Int)
    fun getSenderId(): Int
    fun getPermissionsFor(vararg permissions: String): Array<PermissionEnum>
}
