/*
 * Renders coupons as cards with code and title, inflated with the constructor's context, and
 * reports a tapped card's code and redeem id to CouponsAdapterListener.onApply. Like
 * CouponSelectionHandler, it edits the ArrayList it was given in place: setCoupons replaces its
 * contents and updateCoupons appends to them.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.varys.kagcs.R

/** A tutor's coupons of a course, as a row of cards (code and what it gives); a tap hands the coupon to the listener. */
class CouponsAdapter(
    private val context: Context,
    private val coupons: ArrayList<CouponsModel>,
    private val listener: CouponsAdapterListener
) : RecyclerView.Adapter<CouponsAdapter.CouponViewHolder>() {

    interface CouponsAdapterListener {
        fun onApply(couponName: String, couponRedeemId: String)
    }

    fun setCoupons(list: ArrayList<CouponsModel>?) {
        // Cleared first, so a null list leaves no cards.
        coupons.clear()
        list?.let { coupons.addAll(it) }
        notifyDataSetChanged()
    }

    /** The next page: appended to the cards shown. */
    fun updateCoupons(list: ArrayList<CouponsModel>?) {
        list?.let { coupons.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CouponViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_coupon, parent, false))

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        // A null coupon binds null texts and gives a card whose tap does nothing.
        val coupon = coupons[position].coupon
        holder.code.text = coupon?.code
        holder.title.text = coupon?.title
        holder.itemView.setOnClickListener {
            val code = coupon?.code
            val redeemId = coupon?.redeemId
            // Both values are read at tap time, and a coupon missing either its code or its redeem
            // id makes the tap do nothing.
            if (code != null && redeemId != null) listener.onApply(code, redeemId)
        }
    }

    class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val code: TextView = itemView.findViewById(R.id.tv_coupon_code)
        val title: TextView = itemView.findViewById(R.id.tv_coupon_title)
    }
}
