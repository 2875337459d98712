/*
 * Binds the second text carousel card onto the views it inherits: a new image-card pager adapter
 * per bind, labelled with the card's title, and dots sized from its page count.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.CarouselTextTwoPagerAdapter
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The CAROUSEL_CARDS_WITH_TEXT_2 card: image cards with heading, subheading and label, each opening its deep link. Its items are pages of [viewPager], with dots under them when there are two or
 * more; with no items the card shows its title and no pages.
 */
class CarouselText2ViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        // A missing payload gives null and binds as an empty card; a payload of another type makes
        // the cast throw.
        val model = data.data?.data as CarouselCardsWithTextModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        heading?.text = model?.heading
        // Replacing the adapter on every bind keeps a recycled holder from showing another card's
        // pages; the title becomes the adapter's source name.
        val pages = CarouselTextTwoPagerAdapter(context, model?.cards).apply { setSourceName(model?.title) }
        viewPager?.adapter = pages
        dotsLayout?.setupWithViewPager(viewPager)
        // Uses the fresh adapter's count, so the dots match this card.
        setDotsVisibility(pages.count)
    }
}
