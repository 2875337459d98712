/*
 * Shows a list of coupon items as rows, each with five text fields and an action label that flips
 * between two states when tapped. The adapter passes each item to its row holder, and the holder
 * keeps the assigned flag itself. On bind, the flag is set from the item's action text; each tap
 * then reads the flag and inverts it. The flag is never written back to the item, so binding the
 * row again resets it from the action text.
 */
package app.videostore.resell.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.varys.kagcs.R

class CouponOverviewAdapter(private val list: ArrayList<CouponOverviewItem>) :
    RecyclerView.Adapter<CouponOverviewAdapter.CouponViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val couponItem = list[position]
        holder.bind(couponItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.coupon_bottom_overview_item, parent, false)
        return CouponViewHolder(itemView)
    }

    class CouponViewHolder(val holderView: View) : RecyclerView.ViewHolder(holderView) {

        /**
         * A new holder starts at true; a recycled holder keeps the value its last row left, unless
         * the next item's action resets it.
         */
        var assigned: Boolean = true

        fun bind(userAll: CouponOverviewItem) {
            val couponType = holderView.findViewById<View>(R.id.couponType) as TextView
            val couponName = holderView.findViewById<View>(R.id.couponName) as TextView
            val couponVaidity = holderView.findViewById<View>(R.id.couponVaidity) as TextView
            val couponId = holderView.findViewById<View>(R.id.couponId) as TextView
            val couponAction = holderView.findViewById<View>(R.id.couponAction) as TextView


            couponType.text = userAll.type
            couponName.text = userAll.name
            couponVaidity.text = userAll.validity
            couponId.text = userAll.id
            couponAction.text = userAll.action

            updateAssignedState(couponAction, userAll)

            // Tap trace from action "ASSIGN": assigned is false, so the else branch shows "Remove"
            // in red and sets assigned to true. The next tap takes the first branch and shows
            // "Assign" in blue.
            couponAction.setOnClickListener {
                if (assigned) {
                    couponAction.text = "Assign"
                    ViewUtils.applyColors(couponAction, "#009AE0", "#009AE0")
                    Toast.makeText(holderView.context, "Coupon code assigned! ", Toast.LENGTH_SHORT)
                        .show()
                    assigned = false
                } else {
                    couponAction.text = "Remove"
                    ViewUtils.applyColors(couponAction, "#cd0000", "#cd0000")
                    Toast.makeText(holderView.context, "Coupon code removed! ", Toast.LENGTH_SHORT)
                        .show()
                    assigned = true
                }
            }
        }

     // The initial state follows the action label delivered with the coupon
     fun updateAssignedState(couponAction: TextView, coupon: CouponOverviewItem) {
            // Matching is exact and case-sensitive; any other action text, such as "Remove",
            // leaves assigned as it was.
            if (coupon.action == "REMOVE") {
                assigned = true
            }
            if (coupon.action == "ASSIGN") {
                assigned = false
            }
        }
    }
}
