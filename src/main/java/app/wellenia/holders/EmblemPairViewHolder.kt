/*
 * Binds a ShareCardModel with a heading, subheading, background image and two emblems, each made
 * of an icon plus text. Views are filled in bind, while the two emblem click handlers are attached
 * once in init. At click time the handlers look the card up in optionsList by the holder's adapter
 * position, so they follow whatever item the holder currently shows. A click may record analytics
 * and then opens that emblem's deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils.loadImage
import app.ui.wellenia.DynamicCardViewHolder
import app.util.isGuestOrTutor
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R
import java.util.ArrayList

class EmblemPairViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>,
) : DynamicCardViewHolder(itemView, viewType, mContext) {
    var sourceName: String? = null
    override fun bind(option: WelleNiaModel) {
        val entity = option.data?.data as ShareCardModel?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        super.heading?.text = entity?.heading
        super.subheading?.text = entity?.subHeading
        super.emblemOneText?.text = entity?.emblem1?.text
        super.emblemTwoText?.text = entity?.emblem2?.text
        // The background loads only when a URL is present; otherwise this bind leaves the image
        // view as it was.
        entity?.bgImageUrl?.let { image.loadImage(it, null) }
        super.emblemOneIcon.loadImage(entity?.emblem1?.icon, null)
        super.emblemTwoIcon.loadImage(entity?.emblem2?.icon, null)
    }

    init {
        itemView.findViewById<View>(R.id.ll_emblemOne).setOnClickListener {
            // When the holder is not bound to a position, adapterPosition is -1, getOrNull returns
            // null and the click does nothing.
            val entity = optionsList.getOrNull(adapterPosition)?.data?.data as ShareCardModel?

            if (state.isGuestOrTutor())
                // Tracking happens only when isGuestOrTutor() on the inherited state is true,
                // while the deeplink below opens either way.
                AnalyticsTracker4.trackEvent(
                    mContext,
                    adapterPosition,
                    getScreenName(),
                    null,
                    entity?.emblem1?.deeplink
                )

            entity?.emblem1?.deeplink?.let {
                DeeplinkHandler.openDeeplink(mContext, it)
            }
        }

        itemView.findViewById<View>(R.id.ll_emblemTwo).setOnClickListener {
            val entity = optionsList.getOrNull(adapterPosition)?.data?.data as ShareCardModel?
            if (state.isGuestOrTutor())
                AnalyticsTracker4.trackEvent(
                    mContext,
                    adapterPosition,
                    getScreenName(),
                    null,
                    entity?.emblem2?.deeplink
                )
            entity?.emblem2?.deeplink?.let {
                DeeplinkHandler.openDeeplink(mContext, it)
            }
        }
    }
    fun getScreenName(): String {
        return if (sourceName.isNullOrEmpty()) {
            AppConstants.CardType2.SHARE.name
        } else {
            sourceName!!
        }
    }
}
