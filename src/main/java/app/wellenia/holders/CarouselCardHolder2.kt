/*
 * Shows a horizontally scrolling strip of featured images for one carousel card. The init block
 * sets up the layout manager and item spacing once per holder, and each bind builds a new
 * FeaturedCardAdapter from the card's images.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.FeaturedCardAdapter
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class CarouselCardHolder2(itemView: View, viewType: Int, mContext: Context) :
        DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Set up here, not in bind, so a recycled holder that is bound again does not add a second
        // spacing decoration.
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        val space: Int = mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt()
        recyclerView?.addItemDecoration(SpacingItemDecoration(space, 0))
    }

    override fun bind(option: WelleNiaModel) {
        val carouselModel = option.data?.data as CarouselFeaturedCardModel?
        setTitle(carouselModel?.title)
        bindViewAll(carouselModel?.viewAll)
        // A fresh adapter is made on every bind, so nothing from the previously bound card's
        // images is kept. The images may be null when the card data is missing.
        val adapter = FeaturedCardAdapter(context, carouselModel?.images, state, option.cacheKey)
        recyclerView?.adapter = adapter
        // The adapter is already attached when its title is set, so it receives the card title
        // after the attachment.
        adapter.title = carouselModel?.title
    }
}
