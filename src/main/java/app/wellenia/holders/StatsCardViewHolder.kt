/*
 * Shows a StatsCardModel's cards in a horizontal list with fixed spacing, set up once in init.
 * Each bind sets the title and view-all. It then builds a StatsCardAdapter from the cards, the
 * inherited state and the option's cacheKey, with the title as its category.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cards.carousel.StatsCardAdapter
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class StatsCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Decoration and layout manager live in init so each holder gets them exactly once.
     */
    init {
        recyclerView?.apply {
            addItemDecoration(
                SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
            )
            layoutManager = createHorizontalLayoutManager(mContext)
        }
    }

    override fun bind(option: WelleNiaModel) {
        val entity = option.data?.data as StatsCardModel?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        // Unlike CarouselCardNewViewHolder, the cacheKey is passed on as is, so the adapter may
        // receive null.
        recyclerView?.adapter = StatsCardAdapter(context, entity?.cards, state, option.cacheKey).apply {
            category = entity?.title
        }
        // The listener is created but never attached to the list.
        ScrollStateListener(context)
    }

    class ScrollStateListener(val context: Context) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
        }
    }
}
