package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.wellenia.DynamicCardViewHolder
import app.ui.wellenia.WelleNiaView
import co.valmera.app.data.model.wellenia.Feedback.FeedbackModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * The FEEDBACK_INPUT card. Its own layout and item list are not part of this build: it shows the card's
 * title and "view all".
 */
class FeedbackInputViewHolder(itemView: View, viewType: Int, mContext: Context, welleNiaView: WelleNiaView?, updateFeedbackModel: (Int, FeedbackModel) -> Unit) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as FeedbackModel?
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
    }
}
