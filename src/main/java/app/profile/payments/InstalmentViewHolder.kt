/*
 * Renders one instalment card of the payments list: a numbered heading, at most two instalment
 * rows built into a container, and a view-more link when there are more. The card's adapter
 * position picks the heading text and, through bindInstalment, each row's status text, tint and
 * which date it shows. bind clears and rebuilds the rows on every call, so each rebind must go
 * through it. A tap on a row hands the tapped item to the instalment listener. A tap on view-more
 * sends an analytics event and then passes the whole list to the section listener.
 */
package app.profile.payments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ViewUtils
import app.profile.payments.PaymentsAdapter.Constants
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.varys.kagcs.R

/**
 * Both listeners are fixed at construction and may be null. With a null listener, a row tap does
 * nothing, and view-more still sends its analytics event.
 */
public class InstalmentViewHolder(
        itemView: View,
        private val instalmentListener: PaymentsAdapter.InstalmentClickListener?,
        private val sectionListener: PaymentsAdapter.SectionActionListener?
) : RecyclerView.ViewHolder(itemView) {

    private val orderView: TextView = itemView.findViewById(R.id.order)
    private val sectionNameView: TextView = itemView.findViewById(R.id.sectionName)
    private val instalmentContainer: LinearLayout = itemView.findViewById(R.id.llInstalmentContainer)
    private val viewMoreView: TextView = itemView.findViewById(R.id.tvViewMore)

    private fun onViewMoreClick(instalments: ArrayList<FeeTransaction>, v: View) {
        // The event name follows the card position: position 1 gives Profile_Payment_UnpaidView
        // and 2 gives the upcoming name. Every other position, including 3, falls to the paid
        // name.
        val action = when (adapterPosition) {
            Constants.CARD_DUE -> {
                // Track Events
                "Profile_Payment_UnpaidView"
            }
            Constants.CARD_UPCOMING -> {
                // Track Events
                "Profile_Payment_UpcomingView"
            }
            else -> {
                // Track Events
                "Profile_Payment_PaidView"
            }
        }
        trackEvent(itemView.context, action)
        // The listener gets the position, the heading text exactly as shown, and the full list,
        // not only the two rows on screen.
        sectionListener?.onSectionAction(adapterPosition, sectionNameView.text.toString(), instalments)
    }

    private fun onFirstInstalmentClick(instalments: ArrayList<FeeTransaction>, v: View) {
        // Index 0 is read when the tap happens; this row exists only if the list held at least one
        // item at bind time.
        instalmentListener?.onInstalmentClick(instalments[0])
    }

    private fun onSecondInstalmentClick(instalments: ArrayList<FeeTransaction>, v: View) {
        instalmentListener?.onInstalmentClick(instalments[1])
    }

    fun bind(instalments: ArrayList<FeeTransaction>) {
        // The number shown is one-based: the card at position 1 shows 2, because the summary card
        // at position 0 shows 1.
        orderView.text = (adapterPosition + 1).toString()
        // Positions other than these three leave the heading with whatever text it already held.
        when (adapterPosition) {
            Constants.CARD_DUE -> sectionNameView.text = "Due Instalments"
            Constants.CARD_UPCOMING -> sectionNameView.text = "Upcoming Instalments"
            Constants.CARD_PAID -> sectionNameView.text = "Paid Instalments"
        }

        viewMoreView.setOnClickListener {
            onViewMoreClick(instalments, it)
        }

        // The holder is recycled across binds, so old rows are dropped first. Without this, each
        // rebind would append more rows to the container.
        if (instalmentContainer.childCount > 0) {
            instalmentContainer.removeAllViews()
        }

        // If no Instalment is there
        if (instalments.size == 0) {
            // An empty list gets a single placeholder row, inflated without a parent and then
            // added to the container.
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_no_installment_item, null)
            instalmentContainer.addView(view)
        }

        // Show the first Instalment, if any
        if (instalments.size > 0) {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null)
            bindInstalment(view, instalments[0], adapterPosition)

            view.setOnClickListener {
                onFirstInstalmentClick(instalments, it)
            }
            instalmentContainer.addView(view)
        }

        // Show the second Instalment, if any
        if (instalments.size > 1) {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null)
            bindInstalment(view, instalments[1], adapterPosition)

            view.setOnClickListener {
                onSecondInstalmentClick(instalments, it)
            }
            instalmentContainer.addView(view)
        }

        // INVISIBLE rather than GONE keeps the link's space in the layout. With 3 items, two rows
        // show and the link appears; with exactly 2, the link is hidden because nothing more
        // remains.
        viewMoreView.visibility = if (instalments.size > 2) View.VISIBLE else View.INVISIBLE
    }

    fun trackEvent(context: Context, action: String) {
        val bundle = HashMap<String, Any>()
        bundle["ACTION"] = action
        // Each call sends a fresh map whose only key is ACTION, holding the event name.
        AnalyticsTracker.track(context, bundle, -1)
    }

    fun formatDate(context: Context, date: String): String {
        // Parses the string with the pattern from the date_format_Z_gmt resource and rewrites it
        // as a two-digit day, short month name and four-digit year. A null result from the
        // converter becomes an empty string, so the view is blanked instead of failing.
        return DateUtils2.convertDate(date, context.getString(R.string.date_format_Z_gmt), "dd MMM yyyy") ?: ""
    }

    @SuppressLint("SetTextI18n")
    fun bindInstalment(view: View, transaction: FeeTransaction, position: Int) {
        val instalmentNameView: TextView = view.findViewById(R.id.tv_installment_name)
        val amountView: TextView = view.findViewById(R.id.tv_amount)
        val dateLabelView: TextView = view.findViewById(R.id.tv_date_label)
        val dateView: TextView = view.findViewById(R.id.tv_amount_date)
        val statusView: TextView = view.findViewById(R.id.tv_instalment_status)
        val llPayViaEzCredAvailable: LinearLayout = view.findViewById(R.id.llPayViaEzCredAvailable)
        val tvInActive: TextView = view.findViewById(R.id.tv_inactive_label)

        instalmentNameView.text = transaction.transactionName
        // The amount shown is the discounted value, placed after the currency symbol resource and
        // a space.
        amountView.text = itemView.context.getString(R.string.rupee_symbol) + " " + transaction.discountedAmount

        // The inactive label shows for any value other than the YES value, null included.
        tvInActive.visibility = if (AppConstants.YesNo.YES.value == transaction.isActive) View.GONE else View.VISIBLE

        // The pay-via panel appears only on an exact match with the YES value; anything else
        // removes it with GONE.
        llPayViaEzCredAvailable.visibility = if (AppConstants.YesNo.YES.value == transaction.ezEMIActive) View.VISIBLE else View.GONE

        val context = itemView.context
        // Due and upcoming rows show the due date; paid rows show the receipt date under a
        // different label. Any other position leaves these views as they were inflated.
        when (position) {
            Constants.CARD_DUE -> {
                dateLabelView.text = "Due Date"
                statusView.text = "UNPAID"
                // The tint goes on the status view's background drawable, not on its text.
                ViewUtils.setTint(statusView.background, Color.parseColor("#FF4058"))
                dateView.text = formatDate(context, transaction.dueDate)
            }
            Constants.CARD_UPCOMING -> {
                dateLabelView.text = "Due Date"
                statusView.text = "UPCOMING"
                ViewUtils.setTint(statusView.background, Color.parseColor("#F5A623"))
                dateView.text = formatDate(context, transaction.dueDate)
            }
            Constants.CARD_PAID -> {
                dateLabelView.text = "Receipt Date"
                statusView.text = "PAID"
                ViewUtils.setTint(statusView.background, Color.parseColor("#34C176"))
                dateView.text = formatDate(context, transaction.receiptDate)
            }
        }
    }
}
