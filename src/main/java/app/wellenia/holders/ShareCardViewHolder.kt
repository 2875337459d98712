/*
 * Binds a ShareCardModel with a heading, subheading, background image and one share emblem built
 * from emblem1. The emblem's views are looked up on each bind, and its text, colours and
 * visibility are set from the data. A click handler that captures this bind's entity opens the
 * emblem's deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils.loadImage
import app.common.util.ViewUtils.setDrawableColor
import app.common.util.ViewUtils.setTextColor
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

class ShareCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>,
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: WelleNiaModel) {
        val entity = option.data?.data as ShareCardModel?
        setTitle(entity?.title)
        super.bindViewAll(entity?.viewAll)
        super.heading?.text = entity?.heading
        super.subheading?.text = entity?.subHeading
        entity?.bgImageUrl?.let { image.loadImage(it, null) }

        val emblem1 = itemView.findViewById<LinearLayout>(R.id.ll_Share)
        val emblem1IconView = itemView.findViewById<ImageView>(R.id.iv_share)
        val emblem1TextView = itemView.findViewById<TextView>(R.id.tv_share)

        emblem1IconView.loadImage(entity?.emblem1?.icon, null)

        val emblem1Text = entity?.emblem1?.text
        // The text view and background colour are only touched when there is text, so a bgColor
        // without text is never applied.
        if (!TextUtils.isEmpty(emblem1Text)) {
            emblem1TextView.apply {
                visibility = View.VISIBLE
                this.text = emblem1Text
                setTextColor(entity?.emblem1?.color, "#FFFFFF")
                // parseColor throws on a missing or malformed colour, and runCatching turns that
                // into null. The drawable then keeps its previous colour, possibly one set by an
                // earlier bind of this recycled holder.
                runCatching { Color.parseColor(entity?.emblem1?.bgColor) }.getOrNull()?.let {
                    emblem1.background.setDrawableColor(it)
                }
            }
        } else {
            emblem1TextView.visibility = View.GONE
        }

        val icon1 = entity?.emblem1?.icon
        // The container shows when either the icon or the text is non-empty. For example, an icon
        // with empty text leaves the container visible with the text view GONE.
        if (TextUtils.isEmpty(icon1).not() || TextUtils.isEmpty(entity?.emblem1?.text).not()) {
            emblem1.visibility = View.VISIBLE
        } else {
            emblem1.visibility = View.GONE
        }
        // Replaced on every bind, so the handler always opens the deeplink of the item most
        // recently bound.
        emblem1.setOnClickListener {
            entity?.emblem1?.deeplink?.let {
                DeeplinkHandler.openDeeplink(context, it)
            }
        }
    }
}
