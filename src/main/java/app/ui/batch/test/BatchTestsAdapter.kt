/*
 * Shows a flat list of UiModel rows, headers and tests, choosing a holder by view type. setItems
 * replaces the whole list and redraws it.
 */
package app.ui.batch.test

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** The tests of a batch under their section titles. */
class BatchTestsAdapter(private val interactionListener: TestInteractionListener) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private val items = ArrayList<UiModel>()

    fun setItems(newItems: List<UiModel>) {
        items.clear()
        // The rows are copied, so later changes to the caller's list are not seen until the next
        // setItems.
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Anything that is not a HeaderUiModel is treated as a test row.
     */
    override fun getItemViewType(position: Int) = if (items[position] is HeaderUiModel) TYPE_HEADER else TYPE_TEST

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == TYPE_HEADER) TitleViewHolder.create(parent) else TestViewHolder.create(parent)

    /**
     * Each holder receives the row's UiModel and must handle the kind its view type was chosen
     * for.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = holder.bind(items[position], interactionListener)

    override fun getItemCount() = items.size

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TEST = 1
    }
}
