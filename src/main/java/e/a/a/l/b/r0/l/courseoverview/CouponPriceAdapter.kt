/*
 * Shows price rows in a RecyclerView, each row filled with a CouponPriceDetail's label and value.
 * The adapter reads the list it was given directly, and updatePriceDetails replaces it and redraws
 * every row.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.varys.kagcs.R
import java.util.ArrayList

class CouponPriceAdapter(
    private var priceDetails: ArrayList<CouponPriceDetail>
) : RecyclerView.Adapter<CouponPriceAdapter.PriceViewHolder>() {

    override fun getItemCount(): Int = priceDetails.size

    override fun onBindViewHolder(holder: PriceViewHolder, i: Int) {
        val priceDetail = priceDetails[i]
        holder.amountText.text = priceDetail.value
        holder.itemText.text = priceDetail.label
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): PriceViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.coupon_overview_student_price_items, parent, false)
        return PriceViewHolder(view)
    }

    /**
     * A null argument keeps the current list but still calls notifyDataSetChanged, so every
     * visible row is rebound anyway. A non-null list is stored by reference, so later changes to
     * it by the caller show up after the next notify.
     */
    fun updatePriceDetails(newPriceDetails: ArrayList<CouponPriceDetail>?) {
        newPriceDetails?.let {
            priceDetails = it
        }

        notifyDataSetChanged()
    }

    class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemText: TextView = itemView.findViewById(R.id.tvItemText)
        val amountText: TextView = itemView.findViewById(R.id.tvItemAmount)

    }
}
