/*
 * Shows a carousel of event cards from a CarouselEventsModel payload in a horizontal list, with
 * the title and view-all coming from the base holder. Each bind installs a new
 * EventCarouselAdapter. It also sets a view-all click handler that first records an analytics
 * event and then opens the view-all deeplink if there is one.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.analytics.common.AnalyticsTracker4
import app.cards.carousel.EventCarouselAdapter
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class CarouselEventsViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.apply {
            addItemDecoration(
                SpacingItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
            )
            layoutManager = createHorizontalLayoutManager(mContext)
        }
    }
    /**
     * Screen name reported to analytics. It stays null unless set from outside, and while it is
     * null or empty getScreenName falls back to the CAROUSEL_EVENTS type name.
     */
    var sourceName: String? = null
    override fun bind(option: WelleNiaModel) {
        val entity = option.data?.data as CarouselEventsModel?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        recyclerView?.adapter = EventCarouselAdapter(context, entity?.cards).apply {
            setFilterLabel(entity?.title)
        }
        // Set after bindViewAll, so this is the handler the view-all view keeps. Tracking runs
        // even when there is no deeplink, and in that case only the deeplink step is skipped.
        viewAll?.setOnClickListener {
            AnalyticsTracker4.trackEvent(
                context,
                -1,
                getScreenName(),
                entity?.viewAll,
                null
            )
            entity?.viewAll?.deeplink?.let { deeplink ->
                DeeplinkHandler.openDeeplink(
                    context,
                    deeplink,
                    null
                )
            }
        }
    }
    fun getScreenName(): String {
        return if (sourceName.isNullOrEmpty()) {
            AppConstants.CardType2.CAROUSEL_EVENTS.name
        } else {
            sourceName!!
        }
    }
}
