/*
 * The base of every BatchTestsAdapter row, which binds each row through bind with the shared
 * listener.
 */
package app.ui.batch.test

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the batch tests list. */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(uiModel: UiModel, interactionListener: TestInteractionListener)
}
