/*
 * Renders a course-feedback card and turns a tap on its call-to-action into a one-time selection.
 * bind fills the text and images from the card's CourseFeedbackModel and colors the call-to-action
 * by its selectedValue flag. On a tap, onClick looks the model up again in the shared optionsList
 * by adapterPosition, marks it selected and reports it through updateCourseFeedbackModel. It then
 * opens the call-to-action deeplink with a "value" variable of true.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.varys.kagcs.R
import com.google.gson.JsonObject
import java.util.ArrayList

class CourseFeedbackViewHolder(itemView: View, viewType: Int, mContext: Context, private val optionsList: ArrayList<WelleNiaModel>, private val updateCourseFeedbackModel: (Int, CourseFeedbackModel) -> Unit) : DynamicCardViewHolder(itemView = itemView, viewType = viewType, mContext = mContext), View.OnClickListener {

    init {
        // The listener is attached once per holder, so a recycled holder never gets a second
        // listener from bind.
        ctaLayout?.setOnClickListener(this)
    }

    override fun bind(option: WelleNiaModel) {
        // A null payload returns early and leaves whatever an earlier bind showed on the recycled
        // views; a non-null payload of another type makes the cast throw.
        val model: CourseFeedbackModel = (option.data?.data as CourseFeedbackModel?) ?: return
        setTitle(model.title)
        bindViewAll(model.viewAll)

        heading?.text = model.heading
        subheading?.text = model.subHeading
        headingOne?.text = model.heading1
        ViewUtils.loadImage(image, model.imageUrl, null)
        ViewUtils.loadImage(ctaIcon, model.cta?.icon, null)
        cta?.text = model.cta?.text

        // The text and icon get one color pair once selected and another before, so the coloring
        // follows the flag that onClick sets.
        if (model.selectedValue) {
            ViewUtils.setTextColor(cta!!, "#008DEA", "#008DEA")
            ViewUtils.setTint(ctaIcon!!, "#008DEA", "#008DEA")
        } else {
            ViewUtils.setTextColor(cta!!, "#999999", "#999999")
            ViewUtils.setTint(ctaIcon!!, "#999999", "#999999")
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_cta -> {
                // The model is read at click time because the holder is reused; getOrNull gives
                // null for a stale or -1 position, and the tap is ignored.
                val model = optionsList.getOrNull(adapterPosition)?.data?.data as CourseFeedbackModel?
                if (model != null && !model.selectedValue) {
                    // The flag is set before the callback so the caller receives the selected
                    // state, and the check above ignores any later tap on this card.
                    model.selectedValue = true
                    updateCourseFeedbackModel.invoke(adapterPosition, model)
                    val deeplink: DeeplinkModel? = model.cta?.deeplink
                    deeplink?.let {
                        // The deeplink's variables are replaced outright, not merged, each time
                        // the call-to-action is first tapped.
                        it.variables = JsonObject().apply {
                            addProperty("value", true)
                        }
                        DeeplinkHandler.openDeeplink(context, it, null)
                    }
                }
            }
        }
    }

}
