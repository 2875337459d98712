/*
 * Renders coupons as rows of code, title, description and an action label, and turns taps into
 * CouponSelectionListener calls. The rows read the ArrayList given to the constructor, which
 * setCoupons and updateCoupons change in place. A row tap reports the code, and also the model
 * when it has price details. The action's label and its call (apply or remove) both follow the
 * coupon's isApplied flag as read at the last bind.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.isYes
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.varys.kagcs.R

/**
 * The coupons a student can pick in the coupon sheet. A tap on a row puts its code in the sheet's
 * input and shows the price it gives; its action applies the coupon, or removes it when applied.
 */
class CouponSelectionHandler(
    private val coupons: ArrayList<CouponsModel>,
    private val listener: CouponSelectionListener
) : RecyclerView.Adapter<CouponSelectionHandler.CouponViewHolder>() {

    interface CouponSelectionListener {
        fun onCouponSelected(couponCode: String?)
        fun onPriceDetailUpdated(couponsModel: CouponsModel)
        fun applyCoupon(couponsModel: CouponsModel)
        fun onCouponRemoveClicked(couponsModel: CouponsModel)
    }

    fun setCoupons(list: ArrayList<CouponsModel>?) {
        // Clears before adding, so passing the adapter's own list leaves it empty, and a null list
        // just empties the rows.
        coupons.clear()
        list?.let { coupons.addAll(it) }
        notifyDataSetChanged()
    }

    /** The next page: appended to the rows shown. */
    fun updateCoupons(list: ArrayList<CouponsModel>?) {
        list?.let { coupons.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = coupons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CouponViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_selection, parent, false))

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val model = coupons[position]
        // Read once per bind, and the action listener below keeps this value, so the label and the
        // call stay in step until a notify rebinds the row.
        val applied = model.coupon?.isApplied.isYes()
        holder.code.text = model.coupon?.code
        holder.title.text = model.coupon?.title
        holder.description.text = model.coupon?.description
        holder.action.setText(if (applied) R.string.coupon_remove else R.string.coupon_apply)
        holder.itemView.setOnClickListener {
            listener.onCouponSelected(model.coupon?.code)
            // When priceDetails is null or empty only the code is reported, so the listener gets
            // no model for such coupons.
            if (!model.priceDetails.isNullOrEmpty()) listener.onPriceDetailUpdated(model)
        }
        holder.action.setOnClickListener {
            if (applied) listener.onCouponRemoveClicked(model) else listener.applyCoupon(model)
        }
    }

    class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val code: TextView = itemView.findViewById(R.id.tv_coupon_code)
        val title: TextView = itemView.findViewById(R.id.tv_coupon_title)
        val description: TextView = itemView.findViewById(R.id.tv_coupon_description)
        val action: TextView = itemView.findViewById(R.id.tv_coupon_action)
    }
}
