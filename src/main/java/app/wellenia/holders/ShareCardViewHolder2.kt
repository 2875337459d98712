/*
 * Shows a share card in a list. bind fills the title, view-all link, heading, subheading and image
 * from the ShareCardModel in the item's data, and shows the change row only when emblem1 has text.
 * A tap on that row looks up the same model in optionsList by adapter position, records the click
 * with the CTA text and the deeplink, and then opens the deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class ShareCardViewHolder2(itemView: View, viewType: Int, mContext: Context, optionsList: java.util.ArrayList<WelleNiaModel>) : DynamicCardViewHolder(itemView, viewType, mContext) {
    @JvmField
    var cta2: String? = null

    // Falls back to the simple CTA heading when no CTA text is set
    val ctaText: String?
        get() = if (cta2.isNullOrEmpty()) AppConstants.CardType2.SIMPLE_CTA_HEADING.name else cta2

    /**
     * The listener is set once per holder, but it reads the position at tap time, so it keeps
     * working when the holder is recycled.
     */
    init {
        itemView.findViewById<View>(R.id.ll_change).setOnClickListener {
            onChangeClicked(optionsList, this, mContext, it)
        }
    }

    override fun bind(option: WelleNiaModel) {
        // A null payload yields null fields throughout, but a non-null payload of another type
        // makes this cast throw.
        val shareCardModel = option.data?.data as ShareCardModel?
        setTitle(shareCardModel?.title)
        bindViewAll(shareCardModel?.viewAll)
        heading?.text = shareCardModel?.heading
        subheading?.text = shareCardModel?.subHeading
        val changeLayout = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val changeText = itemView.findViewById<TextView>(R.id.tv_change)

        ViewUtils.loadImage(itemView.findViewById<ImageView>(R.id.iv_heading), shareCardModel?.imageUrl, null)

        if (!TextUtils.isEmpty(shareCardModel?.emblem1?.text)) {
            changeLayout.visibility = View.VISIBLE
            changeText.text = shareCardModel?.emblem1?.text
            ViewUtils.applyColor(changeText, shareCardModel?.emblem1?.color, "#009AE0")
        } else {
            // Hiding the row here keeps a recycled view from showing an emblem left over from an
            // earlier card.
            changeLayout.visibility = View.GONE
        }
    }

    companion object {
        // Tracks the click, then opens the emblem's deeplink if there is one
        fun onChangeClicked(
            optionsList: ArrayList<WelleNiaModel>,
            holder: ShareCardViewHolder2,
            context: Context,
            it: View
        ) {
            // getOrNull gives null for position -1 or an index past the list's end. The click is
            // still tracked in that case, but no deeplink is opened.
            val shareCardModel =
                optionsList.getOrNull(holder.adapterPosition)?.data?.data as ShareCardModel?
            AnalyticsTracker4.trackCardClick(
                context, holder.adapterPosition, holder.ctaText,
                null, shareCardModel?.emblem1?.deeplink
            )
            shareCardModel?.emblem1?.deeplink?.let { DeeplinkHandler.openDeeplink(context, it) }
        }
    }
}
