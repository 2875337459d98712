/*
 * Binds an info card with an image, texts and a coloured emblem. The emblem's click listener is
 * set once in init and looks up the card in the shared optionsList by the holder's current
 * position, so it keeps working as the holder is rebound to other cards.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The INFO_1 card: an image beside a heading and subheading, with an emblem that opens its deep
 * link. The image is hidden when the card has none.
 */
class InfoOneViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Looked up at click time; a position not in the list, such as -1, finds nothing and does
        // nothing.
        emblemText?.setOnClickListener {
            val model = optionsList.getOrNull(adapterPosition)?.data?.data as InfoTwoModel?
            model?.emblem?.deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it, null) }
        }
    }

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as InfoTwoModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        heading?.text = model?.heading
        subheading?.text = model?.subHeading
        // Visibility is set in both branches because the holder is reused across cards; loadImage
        // runs only when there is a URL.
        if (model?.imageUrl.isNullOrEmpty()) {
            image?.visibility = View.GONE
        } else {
            image?.visibility = View.VISIBLE
            ViewUtils.loadImage(image, model?.imageUrl, null)
        }
        emblemText?.let {
            it.text = model?.emblem?.text
            // The fixed hex string is passed to setTextColor together with the emblem's own
            // colour, which may be null.
            ViewUtils.setTextColor(it, model?.emblem?.color, "#009AE0")
        }
    }
}
