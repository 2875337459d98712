/*
 * Fills the summary card at the top of the payments list with its one-based order number, the
 * fixed Overview heading and three amounts from the student summary. Each amount is converted to
 * Int and formatted with the shared number format.
 */
package app.profile.payments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ResourceUtils
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.varys.kagcs.R
import java.util.Locale

public class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val orderView: TextView = itemView.findViewById(R.id.order)
    private val sectionNameView: TextView = itemView.findViewById(R.id.sectionName)
    private val dueAmountView: TextView = itemView.findViewById(R.id.tv_due_amount)
    private val upcomingAmountView: TextView = itemView.findViewById(R.id.tv_upcoming_amount)
    private val paidAmountView: TextView = itemView.findViewById(R.id.tv_paid_amount)

    fun bindSummary(summary: StudentSummary?) {
        orderView.text = (adapterPosition + 1).toString()
        sectionNameView.text = "Overview"

        val fmt = ResourceUtils.getNumberFormat()
        // All three assignments share one try, so an exception on the first skips the other two,
        // which keep their earlier text. The exception is only printed, never rethrown.
        try {
            dueAmountView.text = String.format(Locale.getDefault(), fmt.format(summary?.totalUnpaid?.toInt()))
            upcomingAmountView.text = String.format(Locale.getDefault(), fmt.format(summary?.totalFees?.toInt()))
            paidAmountView.text = String.format(Locale.getDefault(), fmt.format(summary?.totalPaid?.toInt()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
