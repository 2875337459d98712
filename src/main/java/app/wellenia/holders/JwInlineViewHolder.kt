/*
 * Binds an inline-video card into a horizontal list whose adapter receives the card's items, its
 * autoplay setting and the player listener given to this holder.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.InlineVideoAdapter
import app.ui.onboarding.player.VideoPlayerListener
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoModel
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The JW_INLINE_LIST card: a row of inline video players (the hosted player), one playing at a time. With no items the card shows its title and an empty list.
 */
class JwInlineViewHolder(itemView: View, viewType: Int, mContext: Context, private val videoPlayerListener: VideoPlayerListener) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Set once, so rebinding changes only the adapter.
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as InlineVideoModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        // A new adapter per bind. autoPlay is passed as given, possibly null, and every adapter
        // this holder builds shares the same listener.
        recyclerView?.adapter = InlineVideoAdapter(context, model?.items, model?.autoPlay, videoPlayerListener)
    }
}
