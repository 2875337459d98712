/*
 * Shows a RecyclerView list of join-request cards, each with a heading, a subheading, an image and
 * either accept/reject buttons or an "Accepted"/"Rejected" emblem. A single status field, shared
 * by every row, picks that state at bind time. Pressing a button switches that row to its emblem
 * at once and logs an analytics event named with getCardName(). It then opens the card's CTA
 * deeplink with an "input" variable and reports 1 or 2 through updateUserResponse. Tapping
 * elsewhere on the row opens the same CTA deeplink as it currently stands.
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

import co.valmera.app.data.model.wellenia.CardResponseModel
import co.varys.kagcs.R

import com.github.siyamed.shapeimageview.CircularImageView

import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import com.google.gson.JsonObject

/**
 * This adapter never writes status; a button press changes only that row's views, so any later
 * rebind shows whatever value status holds at that time.
 */
class CarouselTextThreeAdapter(
    val mContext: Context,
    private val cards: ArrayList<CardResponseModel>?,
    val updateUserResponse: (Int) -> Unit,
    var status: Int
) : RecyclerView.Adapter<CarouselTextThreeAdapter.CardViewHolder>() {

    private val context: Context = mContext
    /**
     * Created once from mContext and reused for every onCreateViewHolder call.
     */
    private val inflator = LayoutInflater.from(mContext)
    /**
     * Null until setCardName is called; getCardName then falls back to the name of
     * CAROUSEL_CARDS_WITH_TEXT_3.
     */
    private var cardName:String?=null

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        // A null list gives zero items, and a null model in the list leaves the recycled holder
        // showing its previous content.
        val model = cards?.get(position)

        model?.let {
            holder.heading.text = it.heading
            holder.subHeading.text = it.subHeading
            ViewUtils.loadImageWithName(holder.image, it.imageUrl, it.heading)

            // Values above 2 pass this check but match neither branch; for example, status 3
            // leaves the emblem and buttons as the recycled holder had them.
            if (status > 0) {
                if (status == 1) {
                    holder.emblem.visibility = View.VISIBLE
                    holder.emblem.text = "Accepted"
                    holder.acceptRejectLayout.visibility = View.GONE

                } else if (status == 2) {
                    holder.emblem.visibility = View.VISIBLE
                    holder.emblem.text = "Rejected"
                    holder.acceptRejectLayout.visibility = View.GONE
                }
            } else {
                // A status of 0 or below hides the emblem and shows the buttons.
                holder.emblem.visibility = View.GONE
                holder.acceptRejectLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = inflator.inflate(R.layout.item_carousel_with_text_three, parent, false)
        return CardViewHolder(view)
    }

    /**
     * Declared inner so that its listeners can reach cards, context and getCardName on the
     * adapter.
     */
    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val heading: TextView = itemView.findViewById(R.id.heading)
        val subHeading: TextView = itemView.findViewById(R.id.subHeading)
        val image: CircularImageView = itemView.findViewById(R.id.image)
        val acceptButton: ImageView = itemView.findViewById(R.id.iv_accept)
        val rejectButton: ImageView = itemView.findViewById(R.id.iv_reject)
        val acceptRejectLayout: LinearLayout = itemView.findViewById(R.id.ll_accept_reject)
        val emblem: TextView = itemView.findViewById(R.id.tv_emblem)

        init {
            // The listeners are set once per holder, so they read adapterPosition at click time
            // rather than the position from the last bind.
            itemView.setOnClickListener { view ->
                cards?.get(adapterPosition)?.cta?.deeplink?.let {
                    DeeplinkHandler.openDeeplink(context, it, null)
                }
            }

            acceptButton.setOnClickListener { view ->
                acceptRejectLayout.visibility = View.GONE
                emblem.visibility = View.VISIBLE
                emblem.text = "Accepted"
                // Any analytics exception is swallowed, so the deeplink and the callback below
                // still run.
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Batch Join Request Accepted"
                    map["CardName"] = getCardName().toString()
                    AnalyticsTracker4.Analytics.logEvent(context, map)
                } catch (e: Exception) {
                }
                // The deeplink object in cards is changed in place: its variables become {"input":
                // true} and stay set for later row taps on the same card.
                cards?.get(adapterPosition)?.cta?.deeplink?.let {
                    val params = JsonObject()
                    params.addProperty("input", true)
                    it.variables = params
                    DeeplinkHandler.openDeeplink(context, it, null)

                }
                // Called after navigation; 1 is the same status value that makes onBindViewHolder
                // show "Accepted".
                updateUserResponse(1)

            }

            // Mirrors accept: shows the emblem "Rejected", sends "input" false and reports 2.
            rejectButton.setOnClickListener { view ->
                acceptRejectLayout.visibility = View.GONE
                emblem.visibility = View.VISIBLE
                emblem.text = "Rejected"
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Batch Join Request Rejected"
                    map["CardName"] = getCardName().toString()
                    AnalyticsTracker4.Analytics.logEvent(context, map)
                } catch (e: Exception) {
                }
                cards?.get(adapterPosition)?.cta?.deeplink?.let {
                    val params = JsonObject()
                    params.addProperty("input", false)
                    it.variables = params
                    DeeplinkHandler.openDeeplink(context, it, null)
                }
                updateUserResponse(2)

            }
        }
    }
    fun setCardName(cardName: String?) {
        this.cardName = cardName
    }

    fun getCardName(): String {
        // Falls back to the name of CAROUSEL_CARDS_WITH_TEXT_3 when the card name is null or
        // empty.
        return if(!cardName.isNullOrEmpty()) cardName!! else AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.name
    }
}
