/*
 * Binds each card of an action carousel to an item view showing its heading, heading color and
 * image, and handles taps on those views. The card list is read once from the carousel model when
 * the adapter is built, so every later count, bind and click uses that same reference. A click
 * first records a card-click analytics event labelled with the carousel's title, then opens the
 * card's CTA deeplink. For one webview screen it may also send a second analytics event.
 */
package app.cards.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.varys.kagcs.R

@Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS", "REDUNDANT_ELSE_IN_WHEN", "UNNECESSARY_NOT_NULL_ASSERTION", "UNUSED_ANONYMOUS_PARAMETER", "VARIABLE_WITH_REDUNDANT_INITIALIZER")
class ActionCarouselAdapter(private val context: Context, private val carousel: ActionCarouselModel) :
    RecyclerView.Adapter<ActionCarouselAdapter.ActionCarouselViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null when the model has no cards; every lookup below uses a safe call, so a null list gives
     * an empty carousel instead of a crash.
     */
    private val cards: ArrayList<CardResponseModel>? = carousel.cards

    override fun getItemCount(): Int {
        // A null list reports zero items, so RecyclerView never calls onBindViewHolder for it.
        cards ?: return 0
        return cards.size
    }

    override fun onBindViewHolder(holder: ActionCarouselViewHolder, position: Int) {
        val card: CardResponseModel? = cards?.get(position)
        // A null entry at this position skips all binding for the holder.
        card?.let {
            holder.heading.text = it.heading
            // The card's own color is used when present; the hex string is the fallback passed to
            // the helper.
            ViewUtils.setTextColorOrDefault(holder.heading, it.color, "#000000")
            ViewUtils.loadImage(holder.icon, it.image, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionCarouselViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout params resolve.
        val v: View = inflater.inflate(R.layout.item_major_card, parent, false)
        return ActionCarouselViewHolder(v)
    }

    /**
     * Inner so the holder can reach the adapter's context, carousel and cards.
     */
    inner class ActionCarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.heading)
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)

        init {
            // The listener is set once per holder, not on each bind, so the clicked item is looked
            // up from the holder's position at click time.
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }


        private fun onItemClick(view: View) {
            // A null carousel title falls back to the ACTION_CAROUSEL enum name as the analytics
            // card type.
            val cardType = carousel.title ?: AppConstants.CardType.ACTION_CAROUSEL.name
            AnalyticsTracker.trackCardClick(context, position, cardType, cards?.get(position)?.cta, null)

            val cta = cards?.get(adapterPosition)?.cta
            cta?.deeplink?.let { deeplink ->
                DeeplinkHandler.openDeeplink(context, deeplink, null)
                // The String? equals extension returns false for a null screen, and with
                // ignoreCase false the match is case-sensitive.
                if (deeplink.screen.equals("UTIL_WEBVIEW", false)) {
                    // Comparing with == true treats a null card or heading as no match.
                    if (cards?.get(adapterPosition)?.heading?.contains("whatsapp") == true) {
                        val eventParams = HashMap<String, Any?>()
                        AnalyticsTracker.trackEvent(context, eventParams)
                    }
                }
            }
        }
    }

}
