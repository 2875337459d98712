package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData

/**
 * The STATS_TILES_CARD card. Its own layout and item list are not part of this build: it shows the card's
 * title and "view all".
 */
class StatsTilesViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as StatsTilesData?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
    }
}
