/*
 * Binds a fixed card: title, background colour on the content view, an image, and an emblem link
 * that shows only when the emblem has text.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The FIXED card (e.g. a subscription ending): a heading on the card's colour with an image and an
 * emblem that opens its deep link; no emblem without text.
 */
class SubscriptionEndViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as FixedModel?
        setTitle(model?.heading)
        // Passes the card's colour, possibly null, together with a fixed hex string to
        // setBackgroundColor.
        content?.let { ViewUtils.setBackgroundColor(it, model?.bgColor, "#FFFFFF") }
        ViewUtils.loadImage(image, model?.imageUrl, null)
        val emblem = model?.emblem
        // Both branches set visibility because the holder is reused; otherwise an emblem hidden
        // for an earlier card would stay hidden.
        if (emblem?.text.isNullOrEmpty()) {
            emblemText?.visibility = View.GONE
        } else {
            emblemText?.visibility = View.VISIBLE
            emblemText?.text = emblem?.text
            emblemText?.let { ViewUtils.setTextColor(it, emblem?.color, "#009AE0") }
            // This listener replaces the previous card's listener; without a deep link the emblem
            // does nothing when clicked.
            emblemText?.setOnClickListener { emblem?.deeplink?.let { DeeplinkHandler.openDeeplink(context, it, null) } }
        }
    }
}
