/*
 * Holds the profile payments body: one summary object plus instalments split into three lists by
 * state, all of the shared FeeTransaction type. Every level is nullable, so reaching the paid list
 * means going through data, responseData and instalmentData, and any of them may be missing.
 */
package co.valmera.app.data.model.studentprofile.payments

import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction

/** GET users/{userId}/profile/payments: a student's fee totals and instalments, due, upcoming and paid. */
class PaymentsResponseModel {
    var data: Data? = null

    class Data {
        var responseData: ResponseData? = null

        class ResponseData {
            var summary: StudentSummary? = null
            var instalmentData: InstalmentData? = null
        }

        class InstalmentData {
            var dueInstalments: ArrayList<FeeTransaction>? = null
            var upcomingInstalments: ArrayList<FeeTransaction>? = null
            var paidInstalments: ArrayList<FeeTransaction>? = null
        }
    }
}
