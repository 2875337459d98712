/*
 * Shows a section heading row. create inflates item_batch_test_title without attaching it, and
 * bind copies a HeaderUiModel's title into tv_header_text. Any other UiModel hides the row, and
 * the interaction listener is never used.
 */
package app.ui.batch.test

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.varys.kagcs.R.id as ViewIds
import co.varys.kagcs.R

class TitleViewHolder(view: View) : BaseViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): TitleViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val v = inflater.inflate(
                R.layout.item_batch_test_title, parent, false
            )
            return TitleViewHolder(v)
        }
    }

    override fun bind(uiModel: UiModel, interactionListener: TestInteractionListener) {
        if (uiModel is HeaderUiModel) {
            itemView.findViewById<TextView>(ViewIds.tv_header_text).text = uiModel.title
        } else
            itemView.visibility = View.GONE
    }
}
