/*
 * Drives a fixed four-card payments screen: a summary card at position 0, followed by due,
 * upcoming and paid instalment cards at positions 1 to 3. setInstalments replaces the adapter's
 * data and triggers a full rebind. onBindViewHolder then picks the list for each position, and the
 * holders render it. Listeners must be assigned before holders are created, because each holder
 * keeps the values it received at construction.
 */
package app.profile.payments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.varys.kagcs.R

class PaymentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var summary: StudentSummary? = null

    var instalmentListener: PaymentsAdapter.InstalmentClickListener? = null

    var sectionListener: PaymentsAdapter.SectionActionListener? = null

    /**
     * The three lists are owned here and only refilled in place. Holders and their click handlers
     * keep references to these same list objects, so they see the new items after setInstalments.
     */
    val dueInstalments = ArrayList<FeeTransaction>(0)

    val upcomingInstalments = ArrayList<FeeTransaction>(0)

    val paidInstalments = ArrayList<FeeTransaction>(0)

    /**
     * Positions also serve as section selectors inside the holders. CARD_TRANSACTION shares the
     * value 1 with CARD_DUE, but it is used only as a view type, never as a position.
     */
    companion object Constants {
        // Card positions in the list; also the summary view type
        const val CARD_SUMMARY = 0
        const val CARD_DUE = 1
        const val CARD_UPCOMING = 2
        const val CARD_PAID = 3

        // View type of the instalment cards
        const val CARD_TRANSACTION = 1

        const val MAX_CARDS = 4
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (position) {
            Constants.CARD_SUMMARY -> {
                // The is checks skip binding when a holder of the other type arrives, instead of
                // throwing.
                if (holder is SummaryViewHolder) {
                    holder.bindSummary(summary)
                }
            }
            else -> {
                if (holder is InstalmentViewHolder) {
                    when (position) {
                        Constants.CARD_DUE -> {
                            holder.bind(dueInstalments)
                        }
                        Constants.CARD_UPCOMING -> {
                            holder.bind(upcomingInstalments)
                        }
                        Constants.CARD_PAID -> {
                            holder.bind(paidInstalments)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Constants.CARD_SUMMARY) {
            val summaryView = LayoutInflater.from(parent.context).
                    inflate(R.layout.layout_user_profile_payment_summary_item, parent, false)
            SummaryViewHolder(summaryView)
        } else {
            val view = LayoutInflater.from(parent.context).
                    inflate(R.layout.layout_user_profile_payment_instalment_item, parent, false)
            InstalmentViewHolder(view, instalmentListener, sectionListener)
        }
    }

    override fun getItemCount(): Int {
        // The count is constant, so all four cards show even when every list is empty.
        return Constants.MAX_CARDS;
    }

    override fun getItemViewType(position: Int): Int {
        // Only two view types exist, so the three instalment cards draw from one pool of recycled
        // holders.
        return if (position == Constants.CARD_SUMMARY) Constants.CARD_SUMMARY else Constants.CARD_TRANSACTION
    }

    fun setInstalments(summary: StudentSummary?,
                       dueInstalments: ArrayList<FeeTransaction>,
                       upcomingInstalments: ArrayList<FeeTransaction>,
                       paidInstalments: ArrayList<FeeTransaction>) {

        this.summary = summary
        // Items are copied into the adapter's own lists. Later changes to the caller's lists do
        // not reach the screen until this method is called again.
        this.dueInstalments.clear()
        this.dueInstalments.addAll(dueInstalments)
        this.upcomingInstalments.clear()
        this.upcomingInstalments.addAll(upcomingInstalments)
        this.paidInstalments.clear()
        this.paidInstalments.addAll(paidInstalments)
        notifyDataSetChanged()
    }

    public interface InstalmentClickListener {
        fun onInstalmentClick(transaction: FeeTransaction)
    }

    public interface SectionActionListener {
        fun onSectionAction(position: Int, name: String, transactions: ArrayList<FeeTransaction>)
    }
}
