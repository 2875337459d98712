/*
 * Binds a free-text feedback card and carries the user's answer out of it. bind stores the card's
 * model in the holder and picks the unanswered or the answered layout. submit, wired once in init,
 * reads that stored model, so it always acts on the card currently bound. The answer is written
 * into the model, handed to updateFeedbackModel with this holder's position, and then sent as the
 * deep link's variable.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.common.util.DeeplinkHandler
import app.ui.wellenia.DynamicCardViewHolder
import app.ui.wellenia.WelleNiaView
import app.util.hide
import app.util.makeVisible
import co.valmera.app.data.model.wellenia.Feedback.FeedbackModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import com.google.gson.JsonObject

/**
 * The FEEDBACK_INPUT card: a question with a text box. Submitting keeps the text as the card's
 * selectedValue (through updateFeedbackModel, like the options and star cards) and opens the card's
 * deep link with the text as its "value" variable; an answered card shows the answer and no box.
 */
class FeedbackInputViewHolder(itemView: View, viewType: Int, mContext: Context, welleNiaView: WelleNiaView?, private val updateFeedbackModel: (Int, FeedbackModel) -> Unit) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Replaced on every bind; until the first bind it is null and submit does nothing.
     */
    private var model: FeedbackModel? = null

    init {
        submitFeedback?.setOnClickListener { submit() }
    }

    override fun bind(data: WelleNiaModel) {
        val model = data.data?.data as FeedbackModel?
        this.model = model
        setTitle(model?.title)
        bindViewAll(model?.viewAll)
        heading?.text = model?.heading
        subheading?.text = model?.subHeading
        if (model?.selectedValue.isNullOrEmpty()) {
            // Cleared because a recycled holder may still hold text typed for another card.
            feedbackInput?.setText("")
            feedbackInput?.makeVisible()
            submitFeedback?.makeVisible()
            description?.hide()
        } else {
            feedbackInput?.hide()
            submitFeedback?.hide()
            description?.text = model?.selectedValue
            description?.makeVisible()
        }
    }

    private fun submit() {
        val model = model ?: return
        // Surrounding spaces are dropped, so "  Great " submits "Great"; a blank box submits
        // nothing and leaves the model unchanged.
        val value = feedbackInput?.text?.toString()?.trim()
        if (value.isNullOrEmpty()) return
        model.selectedValue = value
        // adapterPosition is read at click time, giving the holder's current place in the list.
        updateFeedbackModel.invoke(adapterPosition, model)
        model.deeplink?.let {
            // Replaces any variables the deep link already had with just this one value.
            it.variables = JsonObject().apply { addProperty("value", value) }
            DeeplinkHandler.openDeeplink(context, it, null)
        }
    }
}
