/*
 * Binds a stats card into a horizontal list of tiles, with the card's title passed to each new
 * adapter as its category.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.StatsTilesAdapter
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The STATS_TILES_CARD card: a row of coloured stat tiles, each opening its deep link. With no items the card shows its title and an empty list.
 */
class StatsTilesViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Set once in init, so the layout survives rebinding while bind replaces the adapter.
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as StatsTilesData?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // The adapter is rebuilt on every bind; a null model gives null items and category.
        recyclerView?.adapter = StatsTilesAdapter(context, model?.items).apply { category = model?.title }
    }
}
