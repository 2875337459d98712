/*
 * Binds a card made of an optional header, a nested list of videos, an action button and a
 * view-all link. bind reads a KycVideoModel from the card's data, shows or hides the header from
 * showHeader, picks the list orientation and row layout from type, and creates a new inner adapter
 * on every bind. The view-all click is set once in init and looks the card up in the shared list
 * by the holder's position at tap time, so it follows whichever card the holder currently shows.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker4
import app.cards.carousel.KycVideoAdapter
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.varys.kagcs.R

class KycVideoCardHolder constructor(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        viewAll?.setOnClickListener {
            // While the holder is unbound its position is -1, which getOrNull turns into an early
            // return instead of an index error.
            val dynamicCard = optionsList.getOrNull(adapterPosition) ?: return@setOnClickListener
            val cardData = dynamicCard.data
            val games = cardData?.data as KycVideoModel?
            val filterTag = games?.title ?: AppConstants.CardType2.LISTING_VIDEOS.name
            val deeplink = games?.viewAll?.deeplink
            AnalyticsTracker4.trackCardClick(
                mContext,
                adapterPosition,
                filterTag,
                null,
                deeplink
            )
            deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it) }
        }
    }

    override fun bind(option: WelleNiaModel) {
        val dynamicCard = option
        val cardData = dynamicCard.data
        val data = cardData?.data as KycVideoModel?
        setTitle(data?.title)
        bindViewAll(data?.viewAll)

        val changeLayout = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val changeText = itemView.findViewById<TextView>(R.id.tv_change)
        val headingImage = itemView.findViewById<ImageView>(R.id.iv_heading)
        val emblemText = itemView.findViewById<TextView>(R.id.tv_emblem)
        val emblemLayout = itemView.findViewById<LinearLayout>(R.id.ll_emblem)
        val listOfVideos = itemView.findViewById<RecyclerView>(R.id.rv_videos)
        val headerLayout = itemView.findViewById<LinearLayout>(R.id.ll_header)
        // Only a showHeader of 1 shows the header; null data or any other value hides it.
        if (data?.showHeader == 1) {
            heading?.text = data.heading
            subheading?.text = data.subHeading
            ViewUtils.loadImage(headingImage, data.imageUrl, null)
            val changeCta = data.emblem1?.text
            // The change link takes emblem1's text and colour, with a fixed fallback colour when
            // emblem1 has none.
            if (!TextUtils.isEmpty(changeCta)) {
                changeLayout.visibility = View.VISIBLE
                changeText.text = changeCta
                ViewUtils.setTextColor(changeText, data.emblem1?.color, "#009AE0")
            } else {
                changeLayout.visibility = View.GONE
            }
            headerLayout.visibility = View.VISIBLE
        } else {
            headerLayout.visibility = View.GONE
        }
        // Click listeners are set again on every bind, replacing the earlier ones, so each tap
        // uses the data captured by the latest bind.
        changeLayout.setOnClickListener {
            data?.emblem1?.deeplink?.let { deeplink -> DeeplinkHandler.openDeeplink(context, deeplink) }
        }
        //set the adapter & layout manager of inner recycler view
        listOfVideos.layoutManager = LinearLayoutManager(
            context,
            if (data?.type == 1) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL,
            false
        )
        // A type of 1 gives a horizontal list with the horizontal row layout; any other value,
        // including null data, gives a vertical list. Null contents become an empty list.
        listOfVideos.adapter = KycVideoAdapter(context, data?.contents ?: arrayListOf(), if (data?.type == 1) R.layout.item_kyc_video_horizontal else R.layout.item_kyc_video_vertical)

        val actionCta = data?.cta
        // The action button is shown only when the CTA has non-empty text, and is hidden
        // otherwise.
        if (!TextUtils.isEmpty(actionCta?.text)) {
            emblemLayout.visibility = View.VISIBLE
            emblemText.text = actionCta?.text
        } else {
            emblemLayout.visibility = View.GONE
        }
        emblemLayout.setOnClickListener {
            data?.cta?.deeplink?.let { deeplink ->
                val filterTag = data.title ?: AppConstants.CardType2.LISTING_VIDEOS.name
                DeeplinkHandler.openDeeplink(context, deeplink, null)
            }
        }
    }
}
