/*
 * Binds a text carousel card onto the views it inherits, building a fresh assignment-status pager
 * adapter for every bind and sizing the dots from that adapter's page count.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.AssignmentStatusPagerAdapter
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The CAROUSEL_CARDS_WITH_TEXT_1 card: assignment-status cards (heading, due date, labels), each opening its deep link. Its items are pages of [viewPager], with dots under them when there are two or
 * more; with no items the card shows its title and no pages.
 */
class CarouselText1ViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        // A null payload binds as an empty card; a payload of another type makes this cast throw.
        val model = data.data?.data as CarouselCardsWithTextModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        heading?.text = model?.heading
        // A new adapter per bind replaces the pages of whatever card this recycled holder showed
        // before. The title is passed twice, as a constructor argument and as the source name.
        val pages = AssignmentStatusPagerAdapter(context, model?.cards, model?.title).apply { setSourceName(model?.title) }
        viewPager?.adapter = pages
        dotsLayout?.setupWithViewPager(viewPager)
        // The count is read from the new adapter, so the dots follow this card's items rather than
        // earlier ones.
        setDotsVisibility(pages.count)
    }
}
