/*
 * Fills a horizontal content carousel from a ContentCarouselModel. Spacing and layout are fixed in
 * init. Each bind sets the card's title and view-all, and hands the images and the inherited state
 * to a new ContentCarouselAdapter.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.ContentCarouselAdapter
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class ContentCarouselViewHolder2(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Done once per holder, so repeated binds do not pile up spacing decorations.
     */
    init {
        recyclerView?.apply {
            addItemDecoration(
                SpacingItemDecoration(
                    mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(),
                    0
                )
            )
            layoutManager = createHorizontalLayoutManager(mContext)
        }
    }

    override fun bind(option: WelleNiaModel) {
        val entity = option.data?.data as ContentCarouselModel?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        recyclerView?.adapter = ContentCarouselAdapter(context, entity?.images, state).apply {
            // This setTitle belongs to the adapter and receives the same title that the holder
            // shows.
            setTitle(entity?.title)
        }
    }
}
