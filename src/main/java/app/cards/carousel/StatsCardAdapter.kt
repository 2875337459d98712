/*
 * Binds stats items into cards with two text lines, an optional tag, a percent line and two
 * optional images, and turns a tap into deeplink navigation. Binding reads each item's heading,
 * sub heading, footer and emblem, and clicking reads the same list again by the holder's current
 * position. When the adapter was built with the coupon cache key, a click first logs a coupon
 * event. It then writes the coupon name and discount into the item's deeplink before that deeplink
 * is opened. viewMode only decides whether a card click event is also logged.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.util.isGuestOrTutor
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardItemModel
import co.varys.kagcs.R

class StatsCardAdapter(
    private val mContext: Context,
    private val items: ArrayList<StatsCardItemModel>?,
    private val viewMode: Int,
    private val cacheKey: String?
) : RecyclerView.Adapter<StatsCardAdapter.StatsCardViewHolder>() {


    // Falls back to the STATS card type when no category was set
    var category: String? = null
        get() {
            // An empty string counts as unset, so both null and "" return the STATS card type
            // name.
            return if(field.isNullOrEmpty())
                AppConstants.CardType2.STATS.name
            else
                field
        }

    /**
     * The inflater is built once from the constructor context and reused for every new holder.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsCardViewHolder {
        val itemView = inflater.inflate(R.layout.stats_item, parent, false)
        return StatsCardViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: StatsCardViewHolder, position: Int) {
        val item = items?.get(position)
        holder.subHeadingView.text = item?.heading
        holder.headingView.text = item?.subHeading
        holder.percentView.text = item?.footer?.heading1

        // Each optional view is set to visible or gone on every bind, because holders are recycled
        // and would otherwise keep the last item's visibility.
        if(!item?.footer?.heading2.isNullOrEmpty()) {
            holder.tagView.visibility = View.VISIBLE
            holder.tagView.text = item?.footer?.heading2
            ViewUtils.setTextColor(holder.tagView, item?.footer?.headingColor2, "#99000000")
        }
        else{
            holder.tagView.visibility = View.GONE
        }

        // The percent text was already set above; this block also passes headingColor1 with a
        // default colour string, and it hides the view when heading1 is null or empty.
        if (!item?.footer?.heading1.isNullOrEmpty()) {
            holder.percentView.visibility = View.VISIBLE
            holder.percentView.text = item?.footer?.heading1
            ViewUtils.setTextColor(holder.percentView, item?.footer?.headingColor1, "#00E700")

        } else {
            holder.percentView.visibility = View.GONE
        }

        if (!item?.emblem?.icon.isNullOrEmpty()) {
            holder.iconView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.iconView, item?.emblem?.icon, null)
        } else {
            holder.iconView.visibility = View.GONE
        }

        if(!item?.footer?.iconUrl.isNullOrEmpty()){
            holder.imageView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.imageView, item?.footer?.iconUrl, null)
        }
        else{
            holder.imageView.visibility = View.GONE
        }
    }

    inner class StatsCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val headingView: TextView = itemView.findViewById(R.id.tv_stats)
        val subHeadingView: TextView = itemView.findViewById(R.id.tv_no_stats)
        val imageView: ImageView = itemView.findViewById(R.id.imview1)
        val percentView: TextView = itemView.findViewById(R.id.tv_percent)
        val tagView: TextView = itemView.findViewById(R.id.tv_tag)
        val iconView: ImageView = itemView.findViewById(R.id.icon)

        init {
            itemView.setOnClickListener {
                handleClick(this, it)
            }
        }

        private fun handleClick(viewHolder: StatsCardViewHolder, view: View) {
            // Coupon cards log an analytics event and pass the coupon details on to the deeplink
            if(cacheKey.equals("coupon_student_list_cache", true)){
                // The key is matched ignoring case, and a null cacheKey never matches, so only
                // clicks in the coupon list take this path.
                val couponAnalyticsMap = HashMap<String, Any>()
                // A missing heading or sub heading turns into the text "null" through toString(),
                // not into an empty string.
                val couponName: String = items?.get(viewHolder.absoluteAdapterPosition)?.heading.toString()
                couponAnalyticsMap["couponName"] = couponName

                val couponDiscount: String = items?.get(viewHolder.absoluteAdapterPosition)?.subHeading.toString()
                couponAnalyticsMap["couponDiscount"] = couponDiscount

                // Mode 0 is private mode. When no mobile number is stored, the event carries an
                // empty string.
                val mobileNumber: String = mContext.getSharedPreferences("valmera_pref", 0).getString("PREF_KEY_CURRENT_USER_MOBILE", null)?:""
                couponAnalyticsMap["mobileNumber"] = mobileNumber

                AnalyticsTracker4.logCouponClickEvent(mContext, couponAnalyticsMap)

                // The deeplink object held in the list is changed in place. openDeeplink below
                // therefore receives the coupon name and discount, and the values stay on that
                // item for later clicks.
                items?.get(viewHolder.absoluteAdapterPosition)?.deeplink?.apply {
                    this.paramFour = couponName
                    this.paramFive = couponDiscount
                }
            }

            // This runs for coupon and non-coupon cards alike and after any coupon change, so the
            // logged deeplink already carries the coupon fields.
            if(viewMode.isGuestOrTutor()){
                AnalyticsTracker4.logCardClickEvent(mContext, viewHolder.absoluteAdapterPosition, category, null, items?.get(viewHolder.absoluteAdapterPosition)?.deeplink)
            }
            // An item with no deeplink is ignored here, after any logging has already run.
            items?.get(viewHolder.absoluteAdapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(mContext, it, null)
            }
        }
    }

}
