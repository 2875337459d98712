/*
 * Binds a carousel card whose payload is a CarouselCardNew into the horizontal list inherited from
 * DynamicCardViewHolder. The init block sets up the list once per holder. Each bind then sets the
 * title and the view-all entry, and installs a fresh FeaturedCardsNewAdapter built from the
 * payload.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.FeaturedCardsNewAdapter
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class CarouselCardNewViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Runs once per holder, so recycling and rebinding never stack extra spacing decorations.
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
        val entity = option.data?.data as CarouselCardNew?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        // A null cacheKey reaches the adapter as an empty string.
        recyclerView?.adapter = FeaturedCardsNewAdapter(context, entity?.content, option.cacheKey.orEmpty()).apply {
            screenSource = entity?.title
        }
    }
}
