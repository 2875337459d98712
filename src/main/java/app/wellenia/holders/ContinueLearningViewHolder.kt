/*
 * Binds the continue-learning card: a new pager adapter over the card's items, its title set on
 * the adapter, and dots sized from the page count.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.ContinueLearningPagerAdapter
import co.valmera.app.data.model.wellenia.Continue.ContinueLearningModel
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The CONTINUE card: what the user was learning, with their progress, each opening its deep link. Its items are pages of [viewPager], with dots under them when there are two or
 * more; with no items the card shows its title and no pages.
 */
class ContinueLearningViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        // Null data binds an empty card; data of another type makes the cast throw.
        val model = data.data?.data as ContinueLearningModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // The adapter is rebuilt each bind so recycled holders drop the previous card's items; the
        // title reaches it as its title property.
        val pages = ContinueLearningPagerAdapter(context, model?.items).apply { title = model?.title }
        viewPager?.adapter = pages
        dotsLayout?.setupWithViewPager(viewPager)
        // Read from the adapter just built, so the dots match this card's item count.
        setDotsVisibility(pages.count)
    }
}
