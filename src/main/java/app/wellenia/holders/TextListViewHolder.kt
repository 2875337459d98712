/*
 * Lists a TextListModel's items vertically with dividers, using a CourseListingAdapter rebuilt on
 * each bind with the card title as its category.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.cards.carousel.CourseListingAdapter
import app.ui.wellenia.DynamicCardViewHolder
import app.util.DividerItemDecoration
import co.valmera.app.data.model.wellenia.TextList.TextListModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class TextListViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Runs once per holder, so rebinding never adds a second divider decoration.
     */
    init {
        recyclerView?.apply {
            addItemDecoration(
                DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.divider)!!)
            )
            layoutManager = createVerticalLayoutManager(mContext)
        }
    }

    override fun bind(option: WelleNiaModel) {
        val entity = option.data?.data as TextListModel?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        recyclerView?.adapter = CourseListingAdapter(context, entity?.items).apply {
            category = entity?.title
        }
    }
}
