/*
 * Binds a course-listing card into a horizontal list. The layout manager is fixed in init, and
 * each bind installs a new adapter that also receives the whole card model.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.CourseListingAdapter2
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The COURSE_LISTING_FILTER_SORT_1 card: a row of course tiles (price, labels, status), then a "view all" tile when the card has one. With no items the card shows its title and an empty list.
 */
class FeaturedCardsViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Set once per holder: the horizontal layout stays through rebinds, while bind swaps only
        // the adapter.
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as CourseListingCardModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // cardModel gives the adapter the whole card as well as its item list; a null model passes
        // null for both.
        recyclerView?.adapter = CourseListingAdapter2(context, model?.items).apply { cardModel = model }
    }
}
