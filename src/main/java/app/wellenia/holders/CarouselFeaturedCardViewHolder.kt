/*
 * Renders a CarouselFeaturedCardModel as a horizontal strip of featured images. Layout and spacing
 * are set once in init, and the content is rebuilt on every bind.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.FeaturedCoursesAdapter
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class CarouselFeaturedCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Configured at construction so that rebinding a recycled holder does not add another spacing
     * decoration.
     */
    init {
        recyclerView?.apply {
            layoutManager = createHorizontalLayoutManager(mContext)
            addItemDecoration(
                SpacingItemDecoration(
                    mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(),
                    0
                )
            )
        }
    }

    override fun bind(option: WelleNiaModel) {
        // A null payload leaves the title, view-all and adapter empty rather than failing, but a
        // payload of another type makes this cast throw.
        val entity = option.data?.data as CarouselFeaturedCardModel?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        recyclerView?.adapter = FeaturedCoursesAdapter(context, entity?.images, state).apply {
            screenSource = entity?.title
        }
    }
}
