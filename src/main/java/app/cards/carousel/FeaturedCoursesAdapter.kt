/*
 * Binds a list of featured course cards into a RecyclerView. Each card has a footer with heading,
 * price, struck-through price and percentage text, along with a thumbnail, an optional star icon
 * and an optional coloured corner tag. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills it and toggles the optional views. A card click first sends an analytics
 * event, but only when pageType satisfies isGuestOrTutor. It then opens the item's deeplink. The
 * screenSource property, resolved through tagOrDefault, is read only by that analytics event.
 */
package app.cards.carousel

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.wellenia.CarouselFeaturedCardContentModel
import co.varys.kagcs.R

import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import app.util.isGuestOrTutor

/**
 * The item list may be null, and a null list yields zero rows.
 */
class FeaturedCoursesAdapter(
    private val mContext: Context,
    private val items: ArrayList<CarouselFeaturedCardContentModel>?,
    private val pageType: Int,
) : RecyclerView.Adapter<FeaturedCoursesAdapter.FeaturedCoursesViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    var screenSource: String? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: FeaturedCoursesViewHolder, position: Int) {
        val item = items?.get(position)
        val footer = item?.footer
        // A null footer or heading passes null to setText, which shows empty text and so clears
        // any value from a recycled row.
        holder.headingView.text = footer?.heading
        holder.priceView.text = footer?.priceText
        ViewUtils.setTextColor(holder.priceView, footer?.priceTextColor, "#000000")
        // Visibility is set here on non-null, then set again below on non-null-and-non-empty. The
        // second check decides, so "" ends GONE and "₹499" ends VISIBLE.
        holder.strikeThroughView.visibility = if (footer?.strikeThroughPriceText != null) View.VISIBLE else View.GONE
        holder.strikeThroughView.text = footer?.strikeThroughPriceText
        holder.percentageView.visibility = if (footer?.percentageText != null) View.VISIBLE else View.GONE
        holder.percentageView.text = footer?.percentageText
        if (!footer?.strikeThroughPriceText.isNullOrEmpty()) {
            holder.strikeThroughView.visibility = View.VISIBLE
            // Assigning paintFlags this way sets the strike-through flag as the whole flag value
            // rather than adding it to the existing flags.
            holder.strikeThroughView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.strikeThroughView.visibility = View.GONE
        }

        ViewUtils.loadImageWithPlaceholder(holder.thumbnail, item?.url, R.drawable.course_placeholder)

        // Shown only for a non-empty starUrl, and hidden otherwise so that recycled rows drop a
        // previous star.
        if (!item?.starUrl.isNullOrEmpty()) {
            holder.starIcon.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.starIcon, item?.starUrl)
        } else {
            holder.starIcon.visibility = View.GONE
        }

        val tag = item?.tag
        // The tag needs a non-null heading to be shown, and in that case its colours are applied
        // alongside the "#FF5454" and "#ffffff" arguments.
        if (tag != null && tag.heading != null) {
            val leftTriangle: Drawable =
                ResourceUtils.getDrawable(R.drawable.bg_left_label_triangle, mContext)
            ViewUtils.setTriangleColor(
                leftTriangle,
                holder.leftLabelTriangle,
                tag.bgTriangleColor,
                "#FF5454"
            )
            holder.leftLabelLayout.visibility = View.VISIBLE
            holder.leftLabelView.text = tag.heading
            ViewUtils.setTextColor(holder.leftLabelView, tag.color, "#ffffff")
            ViewUtils.setBackgroundColor(holder.leftLabelView, tag.bgColor, "#FF5454")
        } else {
            //hiding the tag when not available at server side
            holder.leftLabelLayout.visibility = View.GONE
        }
    }

    // Falls back to the carousel description tag when no screen source is set
    fun tagOrDefault(screenSource: String?): String {
        // Uses the name of that AppConstants constant as the fallback label.
        val description = AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.name
        // For example, null or "" returns that constant's name, while "home" returns "home"
        // unchanged.
        return if (screenSource.isNullOrEmpty()) description else screenSource
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedCoursesViewHolder {
        val view = inflater.inflate(R.layout.item_featured_courses, parent, false)
        return FeaturedCoursesViewHolder(view)
    }

    /**
     * Declared inner so it can reach items, pageType, mContext and screenSource.
     */
    inner class FeaturedCoursesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val headingView: TextView = itemView.findViewById(R.id.textView4)
        val priceView: TextView = itemView.findViewById(R.id.textView5)
        val strikeThroughView: TextView = itemView.findViewById(R.id.tv_striked_price_text)
        val percentageView: TextView = itemView.findViewById(R.id.textView7)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val leftLabelView: TextView = itemView.findViewById(R.id.tv_left_label)
        val leftLabelTriangle: TextView = itemView.findViewById(R.id.iv_left_label_triangle)
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        var starIcon: ImageView = itemView.findViewById(R.id.img_star_icon)

        init {
            // Registered once per holder, and the handler resolves the item from the position at
            // click time.
            itemView.setOnClickListener {
                onCardClick(holder = this, it)
            }

        }

        private fun onCardClick(holder: FeaturedCoursesViewHolder, view: View) {
            // The analytics event is sent only for page types that pass isGuestOrTutor, and it
            // carries the row index, the resolved screen source and the same deeplink that is
            // opened below.
            if (pageType.isGuestOrTutor()) {
                AnalyticsTracker4.trackCardClick(
                    context = mContext,
                    index = holder.adapterPosition,
                    screenSource = tagOrDefault(screenSource = screenSource),
                    extras = null,
                    deeplinkModel = items?.get(holder.adapterPosition)?.deeplink
                )
            }
            // The deeplink is opened whether or not analytics ran, and nothing happens when the
            // item or its deeplink is null.
            items?.get(holder.adapterPosition)?.deeplink?.let { deeplink ->
                DeeplinkHandler.openDeeplink(mContext, deeplink, null)
            }
        }
    }
}
