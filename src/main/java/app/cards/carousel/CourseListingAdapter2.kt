/*
 * Shows a list of course items as RecyclerView cards and, when the card model has a view-all
 * deeplink, adds one footer after them. getItemCount and getItemViewType agree that the footer
 * sits at index items.size with view type 1. onCreateViewHolder inflates a layout for each type,
 * and onBindViewHolder fills each item row field by field. cardModel is read again on every count,
 * type and bind call, so the footer only appears or goes away when RecyclerView asks again. Clicks
 * on items, status rows and the footer all open deeplinks through DeeplinkHandler, and item clicks
 * are also logged to analytics.
 */
package app.cards.carousel

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.CourseListingItemModel
import co.varys.kagcs.R
import java.util.ArrayList

/**
 * A null items list counts as zero items. context is used for drawables, deeplink navigation and
 * analytics.
 */
class CourseListingAdapter2(
    private val context: Context,
    private val items: ArrayList<CourseListingItemModel>?
) : RecyclerView.Adapter<CourseListingAdapter2.BaseViewHolder>() {

    var sortOrder: String? = null
    /**
     * Only viewAll.deeplink is read from this model, and it alone decides whether the footer slot
     * exists.
     */
    var cardModel: CourseListingCardModel? = null

    // A "view all" footer follows the items when the card has a view-all deeplink
    override fun getItemCount(): Int {
        // For example, with 3 items and a view-all deeplink the count is 4. Without the deeplink
        // it is 3.
        return if (cardModel?.viewAll?.deeplink != null) {
            (items?.size ?: 0) + 1
        } else {
            items?.size ?: 0
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the slot just past the last item gets type 1. Every other slot gets the base
        // adapter's default type, 0, which onCreateViewHolder treats as an item row.
        return if (cardModel?.viewAll?.deeplink != null && position == items?.size) {
            1
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            holder.viewAll.visibility = View.VISIBLE
            // The click reads the deeplink when it happens, not when the footer is bound, so it
            // follows a cardModel that was replaced later.
            holder.viewAll.setOnClickListener {
                cardModel?.viewAll?.deeplink?.let {
                    DeeplinkHandler.openDeeplink(context, it, null)
                }
            }
        } else if (holder is ItemViewHolder) {
            // Footer holders were handled above, so here position is below items.size.
            items?.get(position)?.apply {
                val drawable =
                    ResourceUtils.getDrawable(R.drawable.bg_left_label_triangle, context)
                holder.emblemText.text = emblem?.text
                holder.subheadingText.text = subHeading
                holder.likeText.text = likeEmblem?.text
                holder.priceText.text = priceText
                holder.strikePriceText.text = strikeThroughPriceText
                // This assigns the flags rather than adding to them, so the strike-through is the
                // only paint flag left on this view.
                holder.strikePriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                holder.percentText.text = percentageText
                holder.leftLabelText.text = tag?.heading
                holder.headingText.text = heading
                // "1" gives 0.7 alpha and any other non-empty value gives full alpha. A null or
                // empty value leaves the alpha the recycled view already had.
                if (!faded.isNullOrEmpty()) {
                    holder.itemView.alpha = if (faded == "1") 0.7f else 1.0f
                }

                ViewUtils.loadImage(
                    holder.thumbnail,
                    imageUrl,
                    R.drawable.course_placeholder
                )
                ViewUtils.loadIcon(holder.likeIcon, likeEmblem?.icon)
                ViewUtils.loadIcon(holder.emblemIcon, emblem?.icon)
                ViewUtils.loadIcon(holder.subheadingIcon, subHeadingIcon)

                // The emblem color is applied only when Color.parseColor accepts it, because that
                // call throws on null or malformed input. Only the text decides visibility here.
                if (emblem != null && !emblem?.text.isNullOrEmpty()) {
                    holder.emblemLayout.visibility = View.VISIBLE
                    runCatching { Color.parseColor(emblem!!.color) }.getOrNull()?.let {
                        holder.emblemText.setTextColor(it)
                    }
                } else {
                    holder.emblemLayout.visibility = View.GONE
                }


                // The tag colors are passed with fallback hex strings for use when the item gives
                // none.
                if (!tag?.heading.isNullOrEmpty()) {
                    holder.leftLabelLayout.visibility = View.VISIBLE
                    ViewUtils.setDrawableBackground(
                        drawable,
                        holder.leftLabelTriangle,
                        tag?.bgTriangleColor,
                        "#000000"
                    )
                    ViewUtils.setBackgroundColor(
                        holder.leftLabelText,
                        tag?.bgColor,
                        "#FF5454"
                    )
                    ViewUtils.setTextColor(
                        holder.leftLabelText,
                        tag?.color,
                        "#FF5454"
                    )
                } else {
                    holder.leftLabelLayout.visibility = View.GONE
                }

                // The like row shows when the like emblem has either an icon or text. If it has
                // neither, or there is no like emblem at all, the row is hidden.
                if (likeEmblem != null) {
                    if (!likeEmblem?.icon.isNullOrEmpty() || !likeEmblem?.text.isNullOrEmpty()) {
                        holder.likeStatusLayout.visibility = View.VISIBLE
                    } else {
                        holder.likeStatusLayout.visibility = View.GONE
                    }
                } else {
                    holder.likeStatusLayout.visibility = View.GONE
                }

                val gradientDrawable =
                    ResourceUtils.getShapeDrawable(R.drawable.shape_rectangle_filled_white_radius_2, context)
                // The emblem background is set whether or not the emblem layout was made visible
                // above.
                ViewUtils.setDrawableBackground(
                    gradientDrawable,
                    holder.emblemLayout,
                    emblem?.bgColor,
                    "#ffffff"
                )

                // Only priceText decides whether the price row shows. The strike-through and
                // percentage texts are set either way.
                if (!priceText.isNullOrEmpty()) {
                    holder.priceLayout.visibility = View.VISIBLE
                } else {
                    holder.priceLayout.visibility = View.GONE
                }

                if (status != null && !status?.text.isNullOrEmpty()) {
                    holder.statusLayout.visibility = View.VISIBLE
                    holder.statusText.text = status?.text
                    // The listener from a previously bound item is cleared first. Otherwise a
                    // recycled row whose status has no usable deeplink would still open the old
                    // one.
                    holder.statusLayout.setOnClickListener(null)
                    if (status?.deeplink != null) {
                        // A click handler is attached only when the deeplink exists and its screen
                        // is non-empty.
                        if (!status?.deeplink?.screen.isNullOrEmpty()) {
                            holder.statusLayout.setOnClickListener {
                                status!!.deeplink?.let {
                                    DeeplinkHandler.openDeeplink(context, it, null)
                                }
                            }
                        }
                    }
                } else {
                    holder.statusLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * View type 1 builds the footer, and anything else builds an item row. This must match
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.course_listing_footer, parent, false)
                FooterViewHolder(v)
            }

            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_course_listing, parent, false)
                ItemViewHolder(v)
            }
        }
    }

    /**
     * This shared base lets one adapter hold both row kinds.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The class is inner because its click handler reads the adapter's items and context.
     */
    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var thumbnail: ImageView = itemView.findViewById(R.id.img_Thumbnail)
        var likeIcon: ImageView = itemView.findViewById(R.id.img_Like)
        var emblemIcon: ImageView = itemView.findViewById(R.id.img_emblem_icon)
        var subheadingIcon: ImageView = itemView.findViewById(R.id.img_subheading_icon)
        var statusIcon: ImageView = itemView.findViewById(R.id.img_status_icon)
        var emblemText: TextView = itemView.findViewById(R.id.tv_emblem_text)
        var headingText: TextView = itemView.findViewById(R.id.heading)
        var subheadingText: TextView = itemView.findViewById(R.id.tv_subheading)
        var likeText: TextView = itemView.findViewById(R.id.tv_like)
        var priceText: TextView = itemView.findViewById(R.id.tv_price_text)
        var strikePriceText: TextView = itemView.findViewById(R.id.tv_striked_price_text)
        var percentText: TextView = itemView.findViewById(R.id.tv_off_percent_text)
        var leftLabelText: TextView = itemView.findViewById(R.id.tv_left_label_text)
        var statusText: TextView = itemView.findViewById(R.id.tv_status_text)
        var leftLabelTriangle: TextView = itemView.findViewById(R.id.iv_left_label_triangle)
        var courseTitleLayout: LinearLayout = itemView.findViewById(R.id.course_title)
        var subheadingLayout: LinearLayout = itemView.findViewById(R.id.ll_subheading)
        var emblemLayout: LinearLayout = itemView.findViewById(R.id.ll_emblem)
        val statusLayout: LinearLayout = itemView.findViewById(R.id.ll_status)
        val priceLayout: LinearLayout = itemView.findViewById(R.id.price_layout)
        var leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        var likeStatusLayout: LinearLayout = itemView.findViewById(R.id.ll_like_status)

        init {
            // One listener is registered per holder, when it is created. It looks up
            // adapterPosition at click time, so it always acts on the item currently bound to the
            // row.
            itemView.setOnClickListener {
                AnalyticsTracker.logItemClick(
                    context,
                    position,
                    AppConstants.CardType2.COURSE_LISTING_FILTER_SORT_1.name,
                    null,
                    items?.get(adapterPosition)?.deeplink
                )
                // Rows whose item has no deeplink are still logged above but navigate nowhere.
                items?.get(adapterPosition)?.deeplink?.let {
                    DeeplinkHandler.openDeeplink(context, it, null)
                }
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * This is made visible and given its click handler in onBindViewHolder.
         */
        val viewAll: CardView = itemView.findViewById(R.id.viewAll)
    }
}
