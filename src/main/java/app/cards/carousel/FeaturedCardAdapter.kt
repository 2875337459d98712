/*
 * Shows featured course cards as RecyclerView rows with a heading, star icon, thumbnail and an
 * optional coloured tag label. cacheKey picks between two row layouts when holders are created, so
 * every row of one adapter uses the same layout and viewType plays no part. Binding sets every
 * view or hides the footer, so recycled rows keep no old tag. Each holder's click listener finds
 * its card through adapterPosition. It may report the tap with titleOrDefault as the label, then
 * opens the card's deeplink.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.util.isGuestOrTutor
import co.valmera.app.data.model.wellenia.CarouselFeaturedCardContentModel
import co.varys.kagcs.R

import java.util.ArrayList

class FeaturedCardAdapter(private val context: Context,
                          private val cards: ArrayList<CarouselFeaturedCardContentModel>?, private val itemLimit: Int, private val cacheKey: String?) : RecyclerView.Adapter<FeaturedCardAdapter.FeaturedCardViewHolder>() {

    /**
     * The inflater is created once from the adapter's context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var title: String? = null

    val titleOrDefault: String
        get() {
            // An empty or null title falls back to this enum constant's name.
            return if (!title.isNullOrEmpty()) title.orEmpty() else AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.name
        }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedCardViewHolder {
        // Purchased, recommended and top-selling sections use the course layout
        val view: View = if (cacheKey == "personalHomeScreenPurchasedCourseCache" || cacheKey == "carousal_purchased_cache"|| cacheKey == "recommended_student_cache"
                || cacheKey == "global_tutor_top_selling_cache"|| cacheKey == "global_tutor_recommended_cache") {
            // Keys are matched by exact, case-sensitive equality with the five listed strings; a
            // null cacheKey or any other value gets item_trending.
            inflater.inflate(R.layout.item_trending_for_course, parent, false)
        } else {
            inflater.inflate(R.layout.item_trending, parent, false)
        }

        return FeaturedCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeaturedCardViewHolder, position: Int) {
        val featuredCardContentModel = cards?.get(position)
        featuredCardContentModel?.let {
            // A null footer sets the text to null, which leaves the heading empty instead of
            // keeping the old text.
            holder.headingText.text = it.footer?.heading
            ViewUtils.loadImage(holder.starIcon, it.starUrl)
            // Unlike ContentCarouselAdapter, which passes null, this passes course_placeholder as
            // the placeholder.
            ViewUtils.loadImageWithPlaceholder(holder.thumbnail, it.url, R.drawable.course_placeholder)
            // The footer is shown only when the tag's heading has text; a null tag, or a tag whose
            // heading is null or empty, hides it.
            if (!it.tag?.heading.isNullOrEmpty()) {
                holder.footerLayout.visibility = View.VISIBLE
                holder.labelText.text = it.tag?.heading
                ViewUtils.setTextColor(holder.labelText, it.tag?.color, "#FFFFFF")
                // The label background and the triangle get the same default colour string, so the
                // two look the same when the tag gives no colour.
                ViewUtils.setBackgroundColor(holder.labelText, it.tag?.bgColor, "#FF5454")
                ViewUtils.setTriangleColor(holder.leftTriangle, it.tag?.bgTriangleColor, "#FF5454")
            } else {
                // Needed because rows are recycled; otherwise a row that once had a tag would
                // still show it.
                holder.footerLayout.visibility = View.GONE
            }
        }
    }

    inner class FeaturedCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        var starIcon: ImageView = itemView.findViewById(R.id.img_star_icon)
        var thumbnail: ImageView = itemView.findViewById(R.id.img_thumbnail)
        var headingText: TextView = itemView.findViewById(R.id.tv_heading)
        var labelText: TextView = itemView.findViewById(R.id.tv_label_text)
        var leftTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        var footerLayout: LinearLayout = itemView.findViewById(R.id.ll2)

        init {
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            // Only tracked when itemLimit.isGuestOrTutor() is true. The deeplink below opens either
            // way.
            if (itemLimit.isGuestOrTutor()){
                // The tracker gets the same deeplink that is opened below.
                AnalyticsTracker4.trackCardClick(context, adapterPosition, titleOrDefault, null, this@FeaturedCardAdapter.cards?.get(adapterPosition)?.deeplink)
            }
            val deeplink = cards?.get(adapterPosition)?.deeplink
            deeplink?.let {
                // This uses the two-argument openDeeplink, while the other adapters pass null as a
                // third argument.
                DeeplinkHandler.openDeeplink(context, deeplink)
            }
        }
    }
}
