/*
 * Binds the live-classes card: a new pager adapter per bind, given the card's items and the screen
 * view, with dots sized from its page count.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.LiveClassPagerAdapter
import app.ui.wellenia.WelleNiaView
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModel
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The LIVE card: live classes with their labels, each opening its deep link. Its items are pages of [viewPager], with dots under them when there are two or
 * more; with no items the card shows its title and no pages.
 */
class LiveClassesViewHolder(itemView: View, viewType: Int, mContext: Context, private val welleNiaView: WelleNiaView?) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        // A null payload gives an empty card; any other type makes the cast throw.
        val model = data.data?.data as LiveClassesModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // The title goes to the adapter as filterTag, and welleNiaView is passed through, possibly
        // null.
        val pages = LiveClassPagerAdapter(context, model?.items, welleNiaView).apply { filterTag = model?.title }
        viewPager?.adapter = pages
        dotsLayout?.setupWithViewPager(viewPager)
        // The count comes from the adapter just built, so the dots follow this card's items.
        setDotsVisibility(pages.count)
    }
}
