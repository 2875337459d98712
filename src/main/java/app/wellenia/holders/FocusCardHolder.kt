/*
 * Shows a focus card with a heading, subheading, background image and an optional video icon. A
 * tap on the thumbnail looks up the current card through optionsList at adapterPosition and opens
 * its deeplink. It sends a click analytics event only when state.isGuestOrTutor() holds.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import app.util.isGuestOrTutor
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class FocusCardHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) :
        DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        itemView.findViewById<View>(R.id.rl_thumbnail).setOnClickListener {
            // adapterPosition is -1 for a holder that is not attached, and getOrNull then makes
            // the tap do nothing.
            val option = optionsList.getOrNull(adapterPosition) ?: return@setOnClickListener
            val focusModel = option.data?.data as FocusContentModel?
            if(state.isGuestOrTutor()){
                AnalyticsTracker4.trackCardClick(mContext, adapterPosition, getFocusTitle(focusModel), null, focusModel?.deeplink)
            }
            focusModel?.let {
                it.deeplink?.let {
                    DeeplinkHandler.openDeeplink(mContext, it, null)
                }
            }
        }
    }

    override fun bind(option: WelleNiaModel) {
        val focusModel = option.data?.data as FocusContentModel?
        heading?.text = focusModel?.heading
        subheading?.text = focusModel?.subHeading
        // equals on a null type is false, so the icon is hidden.
        if (focusModel?.type.equals("VIDEO")) {
            videoIcon?.visibility = View.VISIBLE
        } else {
            videoIcon?.visibility = View.GONE
        }
        // A null URL is passed through to ViewUtils.loadImage unchanged.
        ViewUtils.loadImage(mediaImage, focusModel?.bgImageUrl, null)
    }

    /**
     * Falls back to the enum name when the title is null or empty. For example, a title of ""
     * yields "FOCUS_CONTENT".
     */
    fun getFocusTitle(focusModel: FocusContentModel?): String? {
        return if (focusModel?.title.isNullOrEmpty()) {
            AppConstants.CardType2.FOCUS_CONTENT.name
        } else {
            focusModel?.title
        }
    }
}
