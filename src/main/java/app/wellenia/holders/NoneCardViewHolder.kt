/*
 * Handles card types with no binding of their own.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** A card of a type this app does not know: it takes no room and shows nothing. */
class NoneCardViewHolder(itemView: View, viewType: Int, mContext: Context) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Leaves the views untouched, whatever the payload.
     */
    override fun bind(data: WelleNiaModel) = Unit
}
