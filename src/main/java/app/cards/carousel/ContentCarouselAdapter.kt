/*
 * Shows card image entries as RecyclerView rows, each with a thumbnail and a play icon that
 * depends on the entry's type. onCreateViewHolder inflates a row, and onBindViewHolder sets the
 * icon and thumbnail for the entry at that position. Each holder attaches one click listener when
 * it is created. On a click it may report the tap through AnalyticsTracker4, using titleOrDefault
 * as the label, and then opens the entry's deeplink. title is read only when a row is clicked, so
 * changing it later still affects tracking.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.util.isGuestOrTutor
import co.valmera.app.data.model.wellenia.CardImageResponse
import co.varys.kagcs.R

import java.util.ArrayList

class ContentCarouselAdapter(private val context: Context,
                             private val items: ArrayList<CardImageResponse>?, private val itemLimit: Int) : RecyclerView.Adapter<ContentCarouselAdapter.ContentCarouselViewHolder>() {

    var title: String? = null

    val titleOrDefault: String
        get() {
            // If title is null or empty, the enum constant's name is used instead, so the tracker
            // always gets a non-empty label.
            return if (!title.isNullOrEmpty()) title.orEmpty() else AppConstants.CardType2.CONTENT_CAROUSEL.name
        }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so no row is ever bound against a null list.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCarouselViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets the right layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_content_carousel, parent, false)
        return ContentCarouselViewHolder(view)

    }

    override fun onBindViewHolder(holder: ContentCarouselViewHolder, position: Int) {
        val cardImageResponse = items?.get(position)
        // The play icon is only shown on video items
        if (cardImageResponse?.type == "VIDEO") {
            holder.icon.visibility = View.VISIBLE
        } else {
            // Both branches are needed because holders are recycled: without GONE here, a reused
            // row that last showed a video would keep its play icon.
            holder.icon.visibility = View.GONE
        }

        ViewUtils.loadImageWithPlaceholder(holder.thumbnail, cardImageResponse?.src, null)
    }

    inner class ContentCarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)

        init {
            // The listener is set once per holder, not per bind, so it finds the item through
            // adapterPosition when clicked rather than holding on to a bound item.
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(view: View) {
            // Tracking depends on itemLimit.isGuestOrTutor(). The deeplink opens regardless, when
            // one is present.
            if (itemLimit.isGuestOrTutor()){
                AnalyticsTracker4.trackCardClick(context, adapterPosition, titleOrDefault, null, this@ContentCarouselAdapter.items?.get(adapterPosition)?.deeplink)
            }
            // Nothing opens if the list or the item's deeplink is null.
            this@ContentCarouselAdapter.items?.get(adapterPosition)?.deeplink?.let {
                DeeplinkHandler.openDeeplink(context, it, null)
            }
        }
    }
}
