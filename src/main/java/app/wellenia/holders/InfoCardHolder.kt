/*
 * Shows an info card: optional foreground and background images, heading texts and an emblem with
 * an icon, text and colour. bind fills these from the InfoTwoModel and hides each image whose URL
 * is null or empty. The emblem text view is looked up in init. Its tap reads the current model
 * through optionsList, sends a click analytics event and opens the emblem's deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.common.AnalyticsTracker4
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class InfoCardHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) :
        DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Assigned before the listener is set, so the listener below attaches to the emblem text
        // view.
        emblemText = itemView.findViewById<AppCompatTextView>(R.id.tv_emblem)
        emblemText?.setOnClickListener {
            // A holder that is not attached has adapterPosition -1, so the lookup yields null and
            // the tap is dropped.
            val option = optionsList.getOrNull(adapterPosition) ?: return@setOnClickListener
            val infoModel = option.data?.data as InfoTwoModel?
            AnalyticsTracker4.trackCardClick(mContext, adapterPosition, getInfoTitle(infoModel), null, infoModel?.emblem?.deeplink)
            infoModel?.emblem?.let {
                it.deeplink?.let {
                    DeeplinkHandler.openDeeplink(mContext, it, null)
                }
            }
        }
    }

    override fun bind(option: WelleNiaModel) {
        val infoModel = option.data?.data as InfoTwoModel?
        infoModel?.let {
            if (infoModel.imageUrl.isNullOrEmpty()) {
                image?.visibility = View.GONE
            } else {
                image?.visibility = View.VISIBLE
                ViewUtils.loadImage(image, infoModel.imageUrl, null)
            }
            if (infoModel.bgImageUrl.isNullOrEmpty()) {
                bgImage?.visibility = View.GONE
            } else {
                bgImage?.visibility = View.VISIBLE
                ViewUtils.loadImage(bgImage, infoModel.bgImageUrl, null)
            }
            val emblem = it.emblem
            // The icon is shown only when the emblem has a non-empty icon URL. It is then tinted
            // with the emblem colour, with "#009AE0" passed as the fallback.
            if (emblem?.icon.isNullOrEmpty()) {
                emblemIcon?.visibility = View.GONE
            } else {
                ViewUtils.loadImage(emblemIcon, emblem?.icon, null)
                emblemIcon?.let { icon ->
                    ViewUtils.applyTint(icon, emblem?.color, "#009AE0")
                }
                emblemIcon?.visibility = View.VISIBLE
            }
            setTitle(infoModel.title)
            bindViewAll(infoModel.viewAll)

            heading?.text = infoModel.heading
            subheading?.text = infoModel.subHeading
            emblemText?.let { et ->
                et.text = emblem?.text
                // The emblem text uses the same colour and the same "#009AE0" fallback as the icon
                // tint, so the two match.
                ViewUtils.applyTextColor(et, emblem?.color, "#009AE0")
            }
        }
    }

    /**
     * A null or empty title yields the enum name, for example "INFO_2". This is the label sent
     * with the emblem click event.
     */
    fun getInfoTitle(infoModel: InfoTwoModel?): String? {
        return if (infoModel?.title.isNullOrEmpty()) {
            AppConstants.CardType2.INFO_2.name
        } else {
            infoModel?.title
        }
    }
}
