package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The COURSE_LISTING_FILTER_SORT_1 card. Its own layout and item list are not part of this build: it shows the card's
 * title and "view all".
 */
class FeaturedCardsViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as CourseListingCardModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
    }
}
