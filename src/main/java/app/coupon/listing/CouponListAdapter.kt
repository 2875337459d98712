/*
 * Shows coupon listings as cards and forwards taps to a CouponListAdapterInteraction supplied by
 * whoever creates the adapter. The list is replaced through setListings or extended through
 * addListings, and each is followed by a full redraw. bind looks up every view by id, fills the
 * views from nested values of the CouponListingModel, tints the label background, and wires two
 * tap targets, the three-dots icon and the card, to the matching callbacks.
 */
package app.coupon.listing

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ViewUtils
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingModel
import co.varys.kagcs.R

class CouponListAdapter(
    private val interaction: CouponListAdapterInteraction
) : RecyclerView.Adapter<CouponListAdapter.CouponListViewHolder>() {

    /**
     * Empty until filled; setListings keeps the caller's list object itself rather than a copy.
     */
    private var listings: ArrayList<CouponListingModel> = ArrayList()

    override fun getItemCount(): Int = listings.size

    /**
     * Appends without removing earlier items. notifyDataSetChanged runs even when the argument is
     * null, and then it only redraws the same rows.
     */
    fun addListings(list: ArrayList<CouponListingModel>?) {
        list?.run {
            listings.addAll(this)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CouponListViewHolder, position: Int) {
        holder.bind(listings[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponListViewHolder {
        return CouponListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.coupon_listing_item, parent, false)
        )
    }

    /**
     * A null argument keeps the old list but still triggers a full redraw.
     */
    fun setListings(listing: ArrayList<CouponListingModel>?) {
        listing?.let {
            this.listings = it
        }
        notifyDataSetChanged()
    }

    inner class CouponListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(user: CouponListingModel) {
            val couponListItem = itemView.findViewById<View>(R.id.couponlistitem) as CardView
            val discountAmount = itemView.findViewById<View>(R.id.discountAmount) as TextView
            val studentType = itemView.findViewById<View>(R.id.studentType) as TextView
            val couponStatus = itemView.findViewById<View>(R.id.couponStatus) as TextView
            val couponName = itemView.findViewById<View>(R.id.couponName) as TextView
            val couponCodeText = itemView.findViewById<View>(R.id.tv_couponCodeText) as TextView
            val couponCode = itemView.findViewById<View>(R.id.couponCode) as TextView
            val couponUsageHistory = itemView.findViewById<View>(R.id.couponUsageHistory) as TextView
            val imgThreeDots = itemView.findViewById<View>(R.id.imgThreeDots) as ImageView
            val llLabel = itemView.findViewById<View>(R.id.llLabel) as LinearLayout

            discountAmount.text = user?.c()
            studentType.text = user.b()?.b()
            // The text comes from b()?.b(), and b()?.a() is passed to setTextWithColor together
            // with "#000000".
            ViewUtils.setTextWithColor(studentType, user.b()?.a(), "#000000")
            couponStatus.text = user.e()?.b()
            // When e() or its a() is null, the label uses "#52B062". Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse, so e()?.a() must hold a color
            // string such as "#RRGGBB".
            ViewUtils.setDrawableColor(
                llLabel.background,
                Color.parseColor(user.e()?.a() ?: "#52B062")
            )
            couponName.text = user?.d()
            // A null a() gives the label "null : ", because string templates print null as text.
            couponCodeText.text = "${user.a()?.a()} : "
            couponCode.text = user.a()?.b()
            couponUsageHistory.text = user.f()


            // Listeners are set again on every bind and capture this item, so a recycled view
            // always reports the model it currently shows.
            imgThreeDots.setOnClickListener {
                interaction.onMenuClicked(user)
            }

            couponListItem.setOnClickListener {
                interaction.onCardClicked(user)
            }
        }
    }

    /**
     * Both callbacks receive the tapped CouponListingModel exactly as it is stored in the
     * adapter's list.
     */
    interface CouponListAdapterInteraction {
        fun onMenuClicked(listing: CouponListingModel)
        fun onCardClicked(listing: CouponListingModel)
    }
}
