/*
 * Renders a list of price lines, each a label and an amount. Their weight, size and divider are
 * chosen by matching string fields of CouponPriceDetail against the enum values at the bottom.
 * setDetails replaces the list and redraws, and onBindViewHolder hands each entry to
 * PriceViewHolder.bind, which looks up its views and applies the styles. A null style field leaves
 * that part of the row as it was already set.
 */
package app.videostore.price

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.varys.kagcs.R

class CouponPriceAdapter : RecyclerView.Adapter<CouponPriceAdapter.PriceViewHolder>() {

    /**
     * Starts empty, so no rows show until setDetails receives a non-null list.
     */
    private var details = ArrayList<CouponPriceDetail>()

    override fun getItemCount(): Int {
        return details.size
    }

    inner class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title and the amount always get the same typeface and the same size.
         */
        @SuppressLint("SetTextI18n")
        fun bind(priceDetail: CouponPriceDetail) {
            val tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
            val tvAmount = itemView.findViewById<View>(R.id.tvAmount) as TextView
            val ll_doted = itemView.findViewById<View>(R.id.dotted_division) as LinearLayout
            val ll_solid = itemView.findViewById<View>(R.id.division) as LinearLayout
            tvTitle.text = priceDetail.label
            tvAmount.text = priceDetail.value

            val fontWeight = priceDetail.fontWeight

            if (fontWeight != null) {
                // Only an exact "bold" match gives bold; any other non-null value, including
                // "normal" or an unknown string, gives normal.
                if (fontWeight == FontWeight.BOLD.value) {
                    tvTitle.setTypeface(null, Typeface.BOLD)
                    tvAmount.setTypeface(null, Typeface.BOLD)

                } else {
                    tvTitle.setTypeface(null, Typeface.NORMAL)
                    tvAmount.setTypeface(null, Typeface.NORMAL)
                }
            }

            val fontSize = priceDetail.fontSize

            // Sizes are in scaled pixels, so "medium" gives 14sp for both texts; a string that
            // matches no constant leaves the size unchanged.
            if (fontSize != null) {
                if (fontSize == FontSize.SMALL.value) {
                    tvTitle.textSize = 12f
                    tvAmount.textSize = 12f
                } else if (fontSize == FontSize.MEDIUM.value) {
                    tvTitle.textSize = 14f
                    tvAmount.textSize = 14f
                } else if (fontSize == FontSize.LARGE.value) {
                    tvTitle.textSize = 16f
                    tvAmount.textSize = 16f
                }
            }

            val line = priceDetail.line

            // At most one divider is visible; a value matching neither constant, such as "dashed",
            // hides both.
            if (line != null) {
                if (line == LineStyle.DOTTED.value) {
                    ll_doted.visibility = View.VISIBLE
                    ll_solid.visibility = View.GONE
                } else if (line == LineStyle.SOLID.value) {
                    ll_doted.visibility = View.GONE
                    ll_solid.visibility = View.VISIBLE
                } else {
                    ll_doted.visibility = View.GONE
                    ll_solid.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_recommend_price_adapter, parent, false)
        return PriceViewHolder(view)
    }

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        val priceDetail = details[position]
        holder.bind(priceDetail)
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the adapter keeps the given list
     * itself, not a copy.
     */
    fun setDetails(details: ArrayList<CouponPriceDetail>?) {
        if (details != null) {
            this.details = details
            notifyDataSetChanged()
        }
    }

    /**
     * These values are compared case-sensitively with the fields of CouponPriceDetail, so "Bold"
     * or "SOLID" match no constant.
     */
    enum class LineStyle(val value: String) {
        DOTTED("doted"),
        SOLID("solid")
    }

    enum class FontSize(val value: String) {
        SMALL("small"),
        MEDIUM("medium"),
        LARGE("large")
    }

    enum class FontWeight(val value: String) {
        BOLD("bold"),
        NORMAL("normal"),
    }
}
