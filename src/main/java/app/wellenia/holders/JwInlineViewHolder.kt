package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.onboarding.player.VideoPlayerListener
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoModel

/**
 * The JW_INLINE_LIST card. Its own layout and item list are not part of this build: it shows the card's
 * title and "view all".
 */
class JwInlineViewHolder(itemView: View, viewType: Int, mContext: Context, videoPlayerListener: VideoPlayerListener) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as InlineVideoModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
    }
}
