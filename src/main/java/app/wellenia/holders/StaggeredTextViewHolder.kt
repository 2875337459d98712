/*
 * Binds a text-chip card into a staggered horizontal list; the layout manager is made once in init
 * and each bind installs a new adapter given the card's title.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.StaggeredTextAdapter
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The STAGGERED_TEXT card: text chips in two rows, each opening its deep link. With no items the card shows its title and an empty list.
 */
class StaggeredTextViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Created once per holder, so rebinding swaps only the adapter and keeps the row layout.
        recyclerView?.layoutManager = createHorizontalStaggeredLayoutManager()
    }

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as StaggeredTextModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // A null model passes null items and a null title to the new adapter.
        recyclerView?.adapter = StaggeredTextAdapter(context, model?.items).apply { setTitle(model?.title) }
    }
}
