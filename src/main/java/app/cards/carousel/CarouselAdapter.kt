/*
 * Binds a nullable list of card models into a RecyclerView of image cards, each with a heading and
 * call-to-action text. onCreateViewHolder inflates each row, and its holder sets the row width and
 * click handling once. onBindViewHolder only refreshes the text and image for the current
 * position. A click records an analytics event when the card has a CTA, then opens that CTA's
 * deeplink if there is one.
 */
package app.cards.carousel

import android.content.Context
import android.util.DisplayMetrics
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
import co.valmera.app.data.model.wellenia.CardImageResponse
import co.varys.kagcs.R

class CarouselAdapter(private val mContext: Context,
                      private val cards: ArrayList<CardImageResponse>?,
                      private var tag: String?): RecyclerView.Adapter<CarouselAdapter.CardViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created or bound.
        return cards?.size ?: 0
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val model = cards?.get(position) ?: return
        holder.headingView.text = model.heading
        holder.ctaView.text = model.cta?.text
        // Cards without a background image hide the ImageView entirely. The VISIBLE branch is
        // needed because a recycled holder may still be GONE from an earlier card.
        if (model.bgImage.isNullOrEmpty()) {
            holder.imageView.visibility = View.GONE
        } else {
            holder.imageView.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.imageView, model.bgImage, null)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view: View = inflater.inflate(R.layout.item_advertisement_card, parent, false)
        return CardViewHolder(view)
    }

    inner class CardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.heading)
        val ctaView: TextView = itemView.findViewById(R.id.cta)
        val imageView: ImageView = itemView.findViewById(R.id.image)

        /**
         * Width is set once per holder, from the list size at the time the holder is created. A
         * single card spans the screen minus dpToPixels(16f). With more cards, a 1080px-wide
         * screen gives each card 864px.
         */
        init {
            itemView.setOnClickListener{ onCardClick(it) }

            val metrics: DisplayMetrics = mContext.resources.displayMetrics
            val width = metrics.widthPixels

            itemView.layoutParams = if(cards?.size == 1) {
                RecyclerView.LayoutParams((width - (ViewUtils.dpToPixels(16f))), ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                // Set width as 80% screen width for carousel
                RecyclerView.LayoutParams(((width * 0.80).toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        private fun onCardClick(view: View) {
            // The card is looked up by adapterPosition at click time rather than captured at bind
            // time, so the click follows the holder's current item.
            cards?.get(this@CardViewHolder.adapterPosition)?.let {
                if (it.cta != null) {
                    AnalyticsTracker4.trackEvent(mContext, position, AppConstants.CarouselTypes.BANNER_CAROUSEL.name,
                        cards?.get(this@CardViewHolder.adapterPosition)?.cta, null)
                }
            }
            cards?.get(this@CardViewHolder.adapterPosition)?.let {
                it.cta?.deeplink?.let { linkModel ->
                    DeeplinkHandler.openDeeplink(mContext, linkModel, null)
                }
            }
        }
    }
}
