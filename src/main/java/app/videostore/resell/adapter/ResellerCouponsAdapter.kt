/*
 * Shows a list of coupons as plain rows of name and id, with no click handling. Each row is read
 * from the list when it is bound.
 */
package app.videostore.resell.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R

class ResellerCouponsAdapter(private val list: ArrayList<CouponItem>) :
    RecyclerView.Adapter<ResellerCouponsAdapter.ResellerCouponViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ResellerCouponViewHolder, position: Int) {
        val couponItem = list[position]
        holder.bind(couponItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResellerCouponViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.reseller_coupons_item, parent, false)
        return ResellerCouponViewHolder(itemView)
    }

    class ResellerCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looks up both views on every bind instead of keeping them in the holder, and casts them
         * to TextView, so the layout must provide those ids as TextViews.
         */
        fun bind(resellerCoupons: CouponItem) {
            val couponName = itemView.findViewById<View>(R.id.couponName) as TextView
            val couponId = itemView.findViewById<View>(R.id.couponId) as TextView


            couponName.text = resellerCoupons.name
            couponId.text = resellerCoupons.id

        }
    }
}
