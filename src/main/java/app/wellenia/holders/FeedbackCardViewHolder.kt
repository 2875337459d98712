/*
 * Renders a feedback card with a horizontal list of selectable options and a submit button. bind
 * builds a fresh FeedbackOptionsAdapter for the card's options and hands it updateModel. The
 * adapter reports option changes through updateModel, which writes them into the model in the
 * shared optionsList and notifies updateFeedbackModel. Submitting joins the selected option ids
 * into selectedValue, reports the model again and opens its deeplink with that value.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.carousel.FeedbackOptionsAdapter
import app.common.util.DeeplinkHandler
import app.util.hide
import app.util.makeVisible
import app.ui.wellenia.DynamicCardViewHolder
import app.util.decoration.SpacingItemDecoration
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.Feedback.FeedbackModel
import co.valmera.app.data.model.wellenia.FeedbackOptionsModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R
import com.google.gson.JsonObject
import java.util.ArrayList

class FeedbackCardViewHolder(itemView: View, viewType: Int, mContext: Context, private val updateFeedbackModel: (Int, FeedbackModel) -> Unit, private val optionsList: ArrayList<WelleNiaModel>) : DynamicCardViewHolder(itemView = itemView, viewType = viewType, mContext = mContext), View.OnClickListener {

    init {
        // The decoration and layout manager are set once here; adding the decoration in bind would
        // stack a new spacing decoration on every rebind.
        val spacingInPixels: Int = mContext.resources.getDimension(R.dimen.ayp_8dp).toInt()
        recyclerView?.addItemDecoration(SpacingItemDecoration(spacingInPixels, 0))
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        submitFeedback?.setOnClickListener(this)
    }

    override fun bind(option: WelleNiaModel) {
        val model: FeedbackModel = (option.data?.data as FeedbackModel?) ?: return
        setTitle(model.title)
        heading?.text = model.heading
        subheading?.text = model.subHeading

        // Number of already selected options, handed to the adapter
        val selectedIndex: Int = model.options?.count { it.isSelected } ?: 0
        // A new adapter is built on each bind; the last argument tells it whether selectedValue is
        // non-empty.
        val feedbackOptionsAdapter =
            FeedbackOptionsAdapter(
                context,
                model.options,
                ::updateModel,
                selectedIndex,
                model.maxSelection,
                !model.selectedValue.isNullOrEmpty()
            )

        recyclerView?.adapter = feedbackOptionsAdapter

        // Submit shows only while something is picked and nothing is stored yet: two picked
        // options with a null selectedValue show it, and a stored "3,7" hides it.
        if (selectedIndex > 0 && model.selectedValue.isNullOrEmpty()) {
            submitFeedback?.makeVisible()
        } else {
            submitFeedback?.hide()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_submit_feedback -> {
                var selectedValue: String? = null
                val model = optionsList.getOrNull(adapterPosition)?.data?.data as FeedbackModel? ?: return
                // Picked ids 3 and 7 give "3,7"; no picked option gives "" rather than null, and
                // null options leave selectedValue null.
                model.options?.let { feedbackOptions ->
                    selectedValue =
                        feedbackOptions.filter { it.isSelected }.map { (it.id) }.joinToString(",")
                }
                // The value is stored before the callback, so the caller's rebind sees it and
                // hides submit.
                model.selectedValue = selectedValue
                updateFeedbackModel.invoke(adapterPosition, model)
                val deeplink: DeeplinkModel? = model.deeplink
                deeplink?.let {
                    it.variables = JsonObject().apply {
                        addProperty("value", selectedValue)
                    }
                    DeeplinkHandler.openDeeplink(context, it, null)
                }
            }
        }
    }

    /**
     * Replaces the option at index in the current model, which throws if index is outside the
     * options list, then reports the whole model.
     */
    private fun updateModel(index: Int, model: FeedbackOptionsModel) {
        val feedbackModel = optionsList.getOrNull(adapterPosition)?.data?.data as FeedbackModel? ?: return
        feedbackModel.options?.set(index, model)
        updateFeedbackModel.invoke(adapterPosition, feedbackModel)
    }

}
