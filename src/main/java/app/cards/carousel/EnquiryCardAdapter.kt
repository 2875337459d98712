/*
 * Binds a nullable list of listing models into enquiry cards, showing heading, subheading, two
 * footer headings and a status line on each. Text colours go through ViewUtils.setTextColor, which
 * gets the model's colour and a fixed hex string for each view. Three optional icons are loaded
 * with ViewUtils.loadImage only when their string is non-empty, and are hidden otherwise. Tapping
 * a card opens the item's deeplink through DeeplinkHandler with the adapter's context.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.varys.kagcs.R
import java.util.ArrayList

/**
 * When items is null, getItemCount reports 0, so RecyclerView binds no rows and no click can reach
 * the list.
 */
class EnquiryCardAdapter(private val mContext: Context, private val items: ArrayList<ListingWithoutFilterItemModel>?) :
    RecyclerView.Adapter<EnquiryCardAdapter.EnquiryCardViewHolder>() {

    private var filterText: String? = null


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: EnquiryCardViewHolder, position: Int) {
        // Every field is read through safe calls, so a missing model, footer or status sets null
        // text, which a TextView shows as empty.
        val data = items?.get(position)

        holder.headingView.text = data?.heading
        holder.subHeadingView.text = data?.subHeading
        holder.footerHeadingView.text = data?.footer?.heading1
        holder.footerSubheadingView.text = data?.footer?.heading2

        if (!data?.footer?.heading2.isNullOrEmpty()) {
        }

        holder.statusTextView.text = data?.status?.text
        // The status colour comes from status.color, while the footer colours come from the
        // footer's headingColor1 and headingColor2.
        ViewUtils.setTextColor(holder.statusTextView, data?.status?.color, "#F5A623")
        ViewUtils.setTextColor(holder.footerHeadingView, data?.footer?.headingColor1, "#B8E986")
        ViewUtils.setTextColor(holder.footerSubheadingView, data?.footer?.headingColor2, "#009AE0")

        // Each icon sets its visibility in both branches because holders are recycled. Without the
        // GONE branch, a row with no icon would keep the VISIBLE state and image from the row the
        // holder showed before.
        if (!data?.footer?.headingIcon1.isNullOrEmpty()) {
            holder.footerHeadingIconView.visibility=View.VISIBLE
            ViewUtils.loadImage(holder.footerHeadingIconView, data?.footer?.headingIcon1, null)
        }
        else{
            holder.footerHeadingIconView.visibility=View.GONE
        }

        // This icon takes its URL from status.url, not from the footer like the other two icons.
        if (!data?.status?.url.isNullOrEmpty()) {
            holder.statusIconView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.statusIconView, data?.status?.url, null)
        }
        else{
            holder.statusIconView.visibility = View.GONE
        }

        if (!data?.footer?.headingIcon2.isNullOrEmpty()) {
            holder.subheadingIconView.visibility=View.VISIBLE
            ViewUtils.loadImage(holder.subheadingIconView, data?.footer?.headingIcon2, null)
        }
        else{
            holder.subheadingIconView.visibility=View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_enquiry_card, parent, false)
        return EnquiryCardViewHolder(view)
    }


    fun setFilterText(filterText: String?) {
        this.filterText = filterText
    }

    inner class EnquiryCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.tv_heading)
        val subHeadingView: TextView = itemView.findViewById(R.id.tv_subheading)
        val footerSubheadingView: TextView = itemView.findViewById(R.id.tv_footer_subheading)
        val footerHeadingView: TextView = itemView.findViewById(R.id.tv_footer_heading)
        val statusTextView: TextView = itemView.findViewById(R.id.tv_status_text)
        val statusIconView: ImageView = itemView.findViewById(R.id.img_status_icon)
        val footerHeadingIconView: ImageView = itemView.findViewById(R.id.img_footer_heading_icon)
        val subheadingIconView: ImageView = itemView.findViewById(R.id.img_tv_subheading_icon)

        init {
            // The listener is set once per holder. onItemClick reads the holder's position at tap
            // time, so it follows whichever row the holder is bound to later.
            itemView.setOnClickListener { onItemClick(this) }
        }

        private fun onItemClick(holder: EnquiryCardViewHolder) {
            // A tap does nothing when the item's deeplink is null.
            items?.get(holder.adapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(mContext, it)
            }

        }

    }

}
