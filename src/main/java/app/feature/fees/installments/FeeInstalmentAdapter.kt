/*
 * Shows FeeTransaction rows, each bound by an InstalmentViewHolder inflated from the instalment
 * item layout. The status passed to the constructor goes unchanged to every holder, so all rows
 * share one status style.
 */
package app.feature.fees.installments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.varys.kagcs.R

class FeeInstalmentAdapter(private var status: Int) : RecyclerView.Adapter<InstalmentViewHolder>() {

    /**
     * getItems returns this same list, so callers fill it in place and then notify the adapter.
     */
    private var items: ArrayList<FeeTransaction> = ArrayList(0)
    private var listener: InstalmentClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItems(): ArrayList<FeeTransaction> = items

    override fun onBindViewHolder(holder: InstalmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstalmentViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_installment_item, parent, false)
        // The listener is read when the holder is created, so holders made before setListener keep
        // the earlier listener.
        return InstalmentViewHolder(
                view, status, listener)
    }

    fun setListener(listener: InstalmentClickListener?) {
        this.listener = listener
    }

    interface InstalmentClickListener {
        fun onInstalmentClick(transaction: FeeTransaction)
    }
}
