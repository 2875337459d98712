package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.analytics.common.AnalyticsTracker4
import app.cards.carousel.EnquiryCardAdapter
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.ui.wellenia.DynamicCardViewHolder
import app.util.DividerItemDecoration
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class ListingWithoutFilterViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // The `!!` throws when the divider drawable resolves to null.
        val dividerDecoration =
            DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.divider)!!)
        recyclerView?.addItemDecoration(dividerDecoration)
        recyclerView?.layoutManager = createVerticalLayoutManager(mContext)
        viewAll?.setOnClickListener { onViewAllClick(optionsList, this, mContext, it) }
    }

    companion object {
        fun onViewAllClick(
            optionsList: ArrayList<WelleNiaModel>,
            holder: ListingWithoutFilterViewHolder,
            mContext: Context,
            view: View?
        ) {

            // getOrNull turns a position of -1 or one past the end into null, so the click is
            // ignored.
            val option = optionsList.getOrNull(holder.adapterPosition) ?: return

            val data = option.data?.data as ListingWithoutFilterModel?

            val cardName = data?.title
                ?: AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.name

            // The click is tracked before the deeplink is opened, even when there is no deeplink;
            // the card name falls back to the enum constant's name when the title is null.
            AnalyticsTracker4.trackCardClick(
                mContext,
                holder.adapterPosition,
                cardName,
                null,
                data?.viewAll?.deeplink
            )

            // Navigates only when both viewAll and its deeplink are non-null.
            data?.viewAll?.let { viewAll -> viewAll.deeplink?.let { DeeplinkHandler.openDeeplink(mContext, it) } }
        }
    }

    override fun bind(option: WelleNiaModel) {

        val data = option.data?.data as ListingWithoutFilterModel?

        setTitle(data?.title)

        bindViewAll(data?.viewAll)

        // A new adapter is built for each bind, and the card title is passed to it as its filter
        // text.
        val listingWithouAdapter =
            EnquiryCardAdapter(context,  data?.items)
        listingWithouAdapter.setFilterText(data?.title)
        recyclerView?.adapter = listingWithouAdapter

    }
}
