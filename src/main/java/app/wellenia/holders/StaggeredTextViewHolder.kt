package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The STAGGERED_TEXT card. Its own layout and item list are not part of this build: it shows the card's
 * title and "view all".
 */
class StaggeredTextViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as StaggeredTextModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
    }
}
