/*
 * Binds one FeeTransaction into an instalment row: its name, amount, an inactive label, an EMI
 * option row and a status chip whose text, tint and date follow the status number fixed at
 * construction. Holders are recycled, so bind rewrites these views on each call. A status other
 * than 1, 2 or 3 leaves the chip and date views as an earlier bind left them.
 */
package app.feature.fees.installments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ViewUtils
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.varys.kagcs.R

class InstalmentViewHolder(itemView: View, private var status: Int, val listener: FeeInstalmentAdapter.InstalmentClickListener?) :
    RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(feeTransaction: FeeTransaction) {

        // A new lambda is set on each bind so a tap reports the transaction shown now; with a null
        // listener the tap does nothing.
        itemView.setOnClickListener({ listener?.onInstalmentClick(feeTransaction) })

        val tvInstallmentName = itemView.findViewById<TextView>(R.id.tv_installment_name)
        val tvAmount = itemView.findViewById<TextView>(R.id.tv_amount)
        val tvDateLabel = itemView.findViewById<TextView>(R.id.tv_date_label)
        val tvAmountDate = itemView.findViewById<TextView>(R.id.tv_amount_date)
        val tvInstallmentStatus = itemView.findViewById<TextView>(R.id.tv_instalment_status)
        val llPayViaEzCredAvailable = itemView.findViewById<LinearLayout>(R.id.llPayViaEzCredAvailable)
        val tvInactiveLabel = itemView.findViewById<TextView>(R.id.tv_inactive_label)

        tvInstallmentName.text = feeTransaction.transactionName
        // For example, a discountedAmount of 1500 shows as the rupee symbol, a space and 1500.
        tvAmount.text = itemView.context.getString(R.string.rupee_symbol) + " " + feeTransaction.discountedAmount

        // Only an exact match with YES hides the inactive label; any other value, null included,
        // shows it.
        if (feeTransaction.isActive == AppConstants.YesNo.YES.value) tvInactiveLabel.visibility = View.GONE
        else tvInactiveLabel.visibility = View.VISIBLE

        llPayViaEzCredAvailable.visibility =
            if (feeTransaction.ezEMIActive == AppConstants.YesNo.YES.value) View.VISIBLE
            else View.GONE

        // status codes: 1 = unpaid, 2 = upcoming, 3 = paid
        when (status) {

            1 -> {
                tvDateLabel.text = "Due Date"
                tvInstallmentStatus.text = "UNPAID"
                tvInstallmentStatus.background.let {
                    ViewUtils.setTint(
                            tvInstallmentStatus.background,
                            Color.parseColor("#FF4058")
                    )
                }
                // Unpaid rows show the due date; a null date becomes an empty string in
                // formatDate.
                tvAmountDate.text = formatDate(itemView.context, feeTransaction.dueDate)
            }
            3 -> {
                tvDateLabel.text = "Receipt Date"
                tvInstallmentStatus.text = "PAID"
                ViewUtils.setTint(
                        tvInstallmentStatus.background,
                        Color.parseColor("#34C176")
                )
                // Paid rows show receiptDate instead of dueDate, under the Receipt Date label.
                tvAmountDate.text = formatDate(itemView.context, feeTransaction.receiptDate)
            }

            2 -> {
                tvDateLabel.text = "Due Date"
                tvInstallmentStatus.text = "UPCOMING"
                ViewUtils.setTint(
                        tvInstallmentStatus.background,
                        Color.parseColor("#F5A623")
                )
                tvAmountDate.text = formatDate(itemView.context, feeTransaction.dueDate)

            }
        }

    }

    /**
     * Parses the date with the pattern from the date_format_Z_gmt resource and rewrites it as
     * two-digit day, short month name and four-digit year; a null date skips DateUtils2 and gives
     * an empty string.
     */
    fun formatDate(context: Context, date: String?): String {
        return date?.let { DateUtils2.convertDate(it, context.getString(R.string.date_format_Z_gmt), "dd MMM yyyy") } ?: ""
    }
}
