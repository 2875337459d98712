/*
 * Binds the upcoming-live card: a new pager adapter per bind, given the items and two yes/no flags
 * from the model, with dots sized from its page count.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.UpcomingLiveAdapter
import app.util.isYes
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModelNew
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The UPCOMING_LIVE_CLASSES card: upcoming live classes (time, course, faculty), whose join button appears once the class starts. Its items are pages of [viewPager], with dots under them when there are two or
 * more; with no items the card shows its title and no pages.
 */
class UpcomingLiveClassesViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as LiveClassesModelNew?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // The two int flags become booleans through isYes; with no model, isYes receives null.
        val pages = UpcomingLiveAdapter(context, model?.items, model?.showFacultyName.isYes(), model?.isTrial.isYes())
        viewPager?.adapter = pages
        dotsLayout?.setupWithViewPager(viewPager)
        // Read from the new adapter, so the dots follow this card's item count.
        setDotsVisibility(pages.count)
    }
}
