/*
 * Shows a rating card with a submit button. Rating changes and submit clicks look up the current
 * model through optionsList at adapterPosition. They write selectedValue or submitted onto that
 * model and pass it to updateFeedbackModel. bind then redraws the rating bar and button from those
 * two fields, so the state that is shown lives in the models, not in the views. Submitting also
 * opens the model's deeplink with the chosen rating attached.
 */
package app.wellenia.holders

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatRatingBar
import app.common.util.DeeplinkHandler
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.Feedback.FeedbackModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R
import com.google.gson.JsonObject
import java.util.ArrayList

class FeedbackCardHolder(itemView: View, viewType: Int, mContext: Context,
                          val updateFeedbackModel: (Int, FeedbackModel) -> Unit,
                          val optionsList: ArrayList<WelleNiaModel>) :
        DynamicCardViewHolder(itemView, viewType, mContext), RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Read once at construction, before any bind can relabel the button "Submitted". bind restores
     * this label on holders that are reused for cards that have not been submitted.
     */
    private val submitText = submitFeedback?.text

    init {
        ratingBar = itemView.findViewById<AppCompatRatingBar>(R.id.ratingBar)
        ratingBar?.onRatingBarChangeListener = this
        submitFeedback?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        view?.let {
            when (view.id) {
                R.id.tv_submit_feedback -> {
                    // adapterPosition is -1 while the holder is detached or being laid out again,
                    // so getOrNull returns null and the click is ignored.
                    val option = optionsList.getOrNull(adapterPosition) ?: return
                    val feedbackModel = option.data?.data as FeedbackModel?
                    feedbackModel?.let { model ->
                        model.submitted = "true"
                        updateFeedbackModel(adapterPosition, model)
                        model.deeplink?.let {
                            // The deeplink gets a "value" variable holding the stored rating
                            // string, for example "4.0" after four stars.
                            val params = JsonObject()
                            params.addProperty("value", feedbackModel.selectedValue)
                            it.variables = params
                            DeeplinkHandler.openDeeplink(context, it, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * The rating is stored as its Float text, so 3.5f becomes "3.5". The callback also runs for
     * programmatic changes, because fromUser is not checked.
     */
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        val option = optionsList.getOrNull(adapterPosition) ?: return
        val feedbackModel = option.data?.data as FeedbackModel?
        feedbackModel?.selectedValue = rating.toString()
        feedbackModel?.let {
            updateFeedbackModel(adapterPosition, feedbackModel)
        }
    }

    override fun bind(option: WelleNiaModel) {
        val feedbackModel = option.data?.data as FeedbackModel?
        setTitle(feedbackModel?.title)
        bindViewAll(feedbackModel?.viewAll)
        heading?.text = feedbackModel?.heading
        subheading?.text = feedbackModel?.subHeading

        // A non-empty selectedValue means a rating was chosen, so the stored rating is shown and
        // the submit button appears. Otherwise the bar is cleared and the button hidden.
        if (!feedbackModel?.selectedValue.isNullOrEmpty()) {
            val selectedRating = feedbackModel?.selectedValue.let {
                it?.toFloat()
            }
            if (selectedRating != null) {
                ratingBar?.rating = selectedRating
            }
            ratingBar?.setEnabled(true)
            submitFeedback?.visibility = View.VISIBLE
        } else {
            // The listener is detached while the bar is reset to zero. Otherwise onRatingChanged
            // would store "0.0", a non-empty value, and the next bind would show the submit
            // button.
            ratingBar?.onRatingBarChangeListener = null
            ratingBar?.rating = 0f
            ratingBar?.onRatingBarChangeListener = this
            ratingBar?.setEnabled(true)
            submitFeedback?.visibility = View.GONE
        }
        // The colour is reset on every bind because the submitted branch turns it grey and holders
        // are reused.
        submitFeedback?.setTextColor(Color.parseColor("#008DEA"))

        // equals on a null String? returns false, so a missing flag counts as not submitted.
        if (feedbackModel?.submitted.equals("true")) {
            submitFeedback?.text = "Submitted"
            ratingBar?.setEnabled(false)
            submitFeedback?.setTextColor(Color.parseColor("#666666"))
        } else {
            submitFeedback?.text = submitText
        }
    }
}
