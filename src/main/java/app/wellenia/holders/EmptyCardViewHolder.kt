/*
 * Fills a placeholder card for an empty section. The heading goes into the title slot and the
 * image loads with a placeholder drawable. A button appears only when the cta has text, and
 * clicking it opens the cta's deep link.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.varys.kagcs.R

/**
 * The EMPTY_RESOURCE card: what to do when a section has nothing yet (an image, a heading, a
 * subheading and a button that opens its deep link; no button without a cta).
 */
class EmptyCardViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(data: WelleNiaModel) {
        // Null data leaves every field empty and hides the button; data of another type makes this
        // cast throw.
        val model = data.data?.data as CardResponseModel?
        setTitle(model?.heading)
        subheading?.text = model?.subHeading
        // The placeholder drawable is handed to loadImage together with the URL, which may be
        // null.
        ViewUtils.loadImage(image, model?.imageUrl, R.drawable.image_placeholder)
        val ctaModel = model?.cta
        // Both branches set visibility because the holder is reused; otherwise a button hidden for
        // an earlier card would stay hidden.
        if (ctaModel?.text.isNullOrEmpty()) {
            cta?.visibility = View.GONE
        } else {
            cta?.visibility = View.VISIBLE
            cta?.text = ctaModel?.text
            // This listener replaces any earlier one; a cta with text but no deep link gives a
            // button that does nothing.
            cta?.setOnClickListener { ctaModel?.deeplink?.let { DeeplinkHandler.openDeeplink(context, it, null) } }
        }
    }
}
