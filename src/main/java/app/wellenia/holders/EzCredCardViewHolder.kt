/*
 * Renders an EzCred card whose images, heading, emblem and cross icon each show or hide depending
 * on whether the model supplies them. The click listeners are attached once in init. They look the
 * model up in optionsList by adapterPosition at tap time, record a card click through
 * AnalyticsTracker and then open the matching deeplink. The emblem text opens emblem's deeplink
 * and the cross icon opens emblem1's. bind only changes content and visibility and never touches
 * the listeners.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.util.hide
import app.util.makeVisible
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardModel
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import java.util.ArrayList

/**
 * optionsList is not kept as a property; only the click lambdas in init hold on to it.
 */
class EzCredCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) : DynamicCardViewHolder(itemView = itemView, viewType = viewType, mContext = mContext) {

    init {
        // emblemText is looked up here so the listener below can be attached to it before any bind
        // runs.
        emblemText = itemView.findViewById<AppCompatTextView>(R.id.tv_emblem)
        emblemText?.setOnClickListener {
            val model = optionsList.getOrNull(adapterPosition)?.data?.data as EzCredCardModel?
            AnalyticsTracker.trackCardClick(
                mContext,
                adapterPosition,
                resolveTitle(model),
                null,
                model?.emblem?.deeplink
            )
            // The click is tracked even when the emblem has no deeplink; navigation happens only
            // when one exists.
            model?.emblem?.deeplink?.let { deeplink ->
                DeeplinkHandler.openDeeplink(mContext, deeplink, null)
            }
        }
        itemView.findViewById<ImageView>(ViewIds.ivCrossIcon)?.setOnClickListener {
            // INVISIBLE keeps the icon's layout space after the tap; a later bind with a non-empty
            // emblem1 icon shows it again.
            it.visibility = View.INVISIBLE
            val model = optionsList.getOrNull(adapterPosition)?.data?.data as EzCredCardModel?
            AnalyticsTracker.trackCardClick(
                mContext,
                adapterPosition,
                resolveTitle(model),
                null,
                model?.emblem1?.deeplink
            )
            model?.emblem1?.deeplink?.let { deeplink ->
                DeeplinkHandler.openDeeplink(mContext, deeplink, null)
            }
        }
    }

    override fun bind(option: WelleNiaModel) {
        // A null payload returns early, leaving the recycled views as the previous bind left them.
        val model = option.data?.data as EzCredCardModel? ?: return
        // Each optional image is shown and loaded only for a non-empty URL; otherwise it is
        // hidden, so no image from a reused holder stays on screen.
        if (!TextUtils.isEmpty(model.imageUrl)) {
            image?.makeVisible()
            ViewUtils.loadImage(image, model.imageUrl, null)
        } else {
            image?.hide()
        }

        if (!TextUtils.isEmpty(model.bgImageUrl)) {
            bgImage?.makeVisible()
            ViewUtils.loadImage(bgImage, model.bgImageUrl, null)
        } else {
            bgImage?.hide()
        }

        if (!TextUtils.isEmpty(model.headingIcon)) {
            headingIcon?.makeVisible()
            ViewUtils.loadImage(headingIcon, model.headingIcon, null)
        } else {
            headingIcon?.hide()
        }

        // Only visibility is decided here; the heading text itself is set further down.
        if (!TextUtils.isEmpty(model.heading)) {
            heading?.makeVisible()
        } else {
            heading?.hide()
        }

        if (model.emblem?.icon.isNullOrEmpty()) {
            emblemIcon?.hide()
        } else {
            ViewUtils.loadImage(emblemIcon, model.emblem?.icon, null)
            // The tint gets the emblem's own color along with "#009AE0", the same pair the emblem
            // text uses below, so icon and text match.
            emblemIcon?.let {
                ViewUtils.setTint(
                    it,
                    model.emblem?.color,
                    "#009AE0"
                )
            }
            emblemIcon?.makeVisible()
        }

        if (!TextUtils.isEmpty(model.emblem1?.icon)) {
            // The cross icon is looked up by id on each call here and in init rather than cached
            // in a field.
            ViewUtils.loadImage(itemView.findViewById<ImageView>(ViewIds.ivCrossIcon), model.emblem1?.icon, null)
            itemView.findViewById<ImageView>(ViewIds.ivCrossIcon)?.makeVisible()
        } else {
            itemView.findViewById<ImageView>(ViewIds.ivCrossIcon)?.hide()
        }

        setTitle(model.title)
        heading?.text = model.heading
        subheading?.text = model.subHeading
        emblemText?.text = model.emblem?.text

        emblemText?.let { emblemText ->
            ViewUtils.setTextColor(
                emblemText,
                model.emblem?.color,
                "#009AE0"
            )
        }
    }

    /**
     * Gives the analytics title: for a null model or an empty title, such as "", it returns
     * EZ_CREDIT's enum name; otherwise it returns the model's title.
     */
    fun resolveTitle(model: EzCredCardModel?): String? {
        return if (model?.title.isNullOrEmpty()) {
            AppConstants.CardType.EZ_CREDIT.name
        } else {
            model?.title
        }
    }

}
