/*
 * Binds a list of carousel cards into a RecyclerView. Each card shows a heading, a thumbnail, an
 * optional centre image, an optional heading icon, an optional coloured corner tag and up to three
 * emblem badges. onCreateViewHolder inflates one row layout, and the view holder looks up its
 * child views once. onBindViewHolder then fills them from the item at that position and shows or
 * hides each optional part. Click listeners are attached once per holder and read the holder's
 * current adapter position at click time, so they always act on whichever item is bound now, then
 * open that item's deeplink through DeeplinkHandler.
 */
package app.cards.carousel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.wellenia.EmblemModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardItemNew
import co.varys.kagcs.R

import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ViewUtils

/**
 * The item list may be null, and a null list is treated as empty.
 */
class FeaturedCardsNewAdapter(
    private val mContext: Context,
    private val items: ArrayList<CarouselCardItemNew>?,
    private val cacheKey: String,
) : RecyclerView.Adapter<FeaturedCardsNewAdapter.FeaturedCardsNewViewHolder>() {

    /**
     * Created once from the constructor context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private val inflater = LayoutInflater.from(mContext)
    var screenSource: String? = null

    /**
     * A null list gives 0 rows, so onBindViewHolder is never called and the null-safe item reads
     * below only matter for null entries.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: FeaturedCardsNewViewHolder, position: Int) {
        val item = items?.get(position)
        // A null item or heading yields an empty string, which clears any text left from a
        // recycled row.
        holder.headingView.text = item?.heading ?: ""
        ViewUtils.loadImageWithPlaceholder(holder.thumbnailView, item?.imgUrl, R.drawable.course_placeholder)
        // Every optional view is set to VISIBLE or GONE on both branches, because RecyclerView
        // reuses holders and a view left visible for one card would otherwise show on the next.
        if (!item?.iconUrl.isNullOrEmpty()) {
            holder.centerThumb.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.centerThumb, item?.iconUrl)
        } else {
            holder.centerThumb.visibility = View.GONE
        }

        if (!item?.headingIconUrl.isNullOrEmpty()) {
            holder.titleIcon.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.titleIcon, item?.headingIconUrl)
        } else {
            holder.titleIcon.visibility = View.GONE
        }

        val tag = item?.tag
        // A tag whose heading is null hides the whole label layout, even if its colours are
        // present.
        if (tag != null && tag.heading != null) {
            // The triangle drawable is handed to ViewUtils together with the tag's triangle
            // colour, with "#FF5454" passed beside it as the other colour argument.
            val leftTriangle: Drawable = ResourceUtils.getDrawable(R.drawable.bg_left_label_triangle, mContext)
            ViewUtils.setTriangleColor(
                leftTriangle,
                holder.triangleView,
                tag.bgTriangleColor,
                "#FF5454"
            )
            holder.leftLabelLayout.visibility = View.VISIBLE
            holder.leftLabelView.text = tag.heading
            ViewUtils.setTextColor(holder.leftLabelView, tag.color, "#ffffff")
            ViewUtils.setBackgroundColor(holder.leftLabelView, tag.bgColor, "#FF5454")
        } else {
            holder.leftLabelLayout.visibility = View.GONE
        }

        // The three emblem slots are bound independently, so a card can show any subset of them,
        // for example only the second.
        bindEmblem(item?.emblem1, holder.labelIcon1, holder.labelText1, holder.labelContainer1)
        bindEmblem(item?.emblem2, holder.labelIcon2, holder.labelText2, holder.labelContainer2)
        bindEmblem(item?.emblem3, holder.labelIcon3, holder.labelText3, holder.labelContainer3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedCardsNewViewHolder {
        val view = inflater.inflate(R.layout.item_featured_courses_new, parent, false)
        return FeaturedCardsNewViewHolder(view)
    }

    /**
     * Shows the container when an emblem exists, and then decides the text and the icon
     * separately, so an emblem can appear with text only, icon only, or both.
     */
    fun bindEmblem(emblem: EmblemModel?, iv: ImageView, tv: TextView, ll: LinearLayout) {
        if (emblem != null) {
            ll.visibility = View.VISIBLE

            if (!TextUtils.isEmpty(emblem.text)) {
                tv.visibility = View.VISIBLE
                tv.text = emblem.text
                ViewUtils.setTextColor(tv, emblem.color, "#333333")
                // Color.parseColor throws IllegalArgumentException on a malformed colour string. A
                // null bgColor uses "#FFFFFF". The tint is applied to the container's background
                // drawable.
                ViewUtils.setDrawableTint(ll.background, Color.parseColor(emblem.bgColor ?: "#FFFFFF"))
            } else {
                tv.visibility = View.GONE
            }

            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the icon.
            if (!TextUtils.isEmpty(emblem.icon)) {
                iv.visibility = View.VISIBLE
                ViewUtils.loadImageWithPlaceholder(iv, emblem.icon, null)
            } else {
                iv.visibility = View.GONE
            }
        } else {
            ll.visibility = View.GONE
        }
    }
    /**
     * Declared inner so its click listeners can read the adapter's items and mContext.
     */
    inner class FeaturedCardsNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.tv_heading)
        val leftLabelView: TextView = itemView.findViewById(R.id.tv_left_label)
        val triangleView: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleIcon: ImageView = itemView.findViewById(R.id.iv_title_icon)
        var centerThumb: ImageView = itemView.findViewById(R.id.iv_center_thumb)

        val labelContainer1: LinearLayout = itemView.findViewById(R.id.ll_label_container1)
        val labelIcon1: ImageView = itemView.findViewById(R.id.iv_label_1)
        val labelText1: TextView = itemView.findViewById(R.id.tv_label_1)

        val labelContainer2: LinearLayout = itemView.findViewById(R.id.ll_label_container2)
        val labelIcon2: ImageView = itemView.findViewById(R.id.iv_label_2)
        val labelText2: TextView = itemView.findViewById(R.id.tv_label_2)

        val labelContainer3: LinearLayout = itemView.findViewById(R.id.ll_label_container3)
        val labelIcon3: ImageView = itemView.findViewById(R.id.iv_label_3)
        val labelText3: TextView = itemView.findViewById(R.id.tv_label_3)

        init {
            // Reads adapterPosition when the click happens, not when the holder is built, because
            // the same holder is rebound to different positions as the list scrolls.
            itemView.setOnClickListener {
                val item = items?.get(adapterPosition)
                item?.deeplink?.let { deeplink ->
                    DeeplinkHandler.openDeeplink(mContext, deeplink, null)
                }
            }
            // Tapping the third emblem container opens emblem3's own deeplink.
            labelContainer3.setOnClickListener {
                val item = items?.get(adapterPosition)
                item?.emblem3?.deeplink?.let() { deeplink ->
                    DeeplinkHandler.openDeeplink(
                        context = mContext, deeplinkModel = deeplink
                    )
                }
            }
            // Giving the title icon its own click listener makes it clickable, so a tap on it is
            // consumed there and opens headingIconDeeplink instead of the card's deeplink.
            titleIcon.setOnClickListener {
                val item = items?.get(adapterPosition)
                item?.headingIconDeeplink?.let() { deeplink ->
                    DeeplinkHandler.openDeeplink(
                        context = mContext, deeplinkModel = deeplink
                    )
                }
            }
        }


    }
}
