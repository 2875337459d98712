package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.wellenia.DynamicCardViewHolder
import app.ui.wellenia.WelleNiaView
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModel

/**
 * The LIVE card. Its own layout and item list are not part of this build: it shows the card's
 * title and "view all".
 */
class LiveClassesViewHolder(itemView: View, viewType: Int, mContext: Context, welleNiaView: WelleNiaView?) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as LiveClassesModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
    }
}
