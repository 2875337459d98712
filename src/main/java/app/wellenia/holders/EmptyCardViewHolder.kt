package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The EMPTY_RESOURCE card. Its own layout and item list are not part of this build: it shows the card's
 * title and "view all".
 */
class EmptyCardViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as CardResponseModel?
        setTitle(model?.heading)
        subheading?.text = model?.subHeading
    }
}
