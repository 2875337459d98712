/*
 * Backs a RecyclerView of checkable items that can be narrowed by a case-insensitive name search,
 * remembering checked items by itemId in a map kept apart from the visible list, so checks survive
 * refiltering. Each bind passes the row its stored checked state and a callback that writes
 * toggles back into the map. filter rebuilds the visible list from the full list, reports the new
 * count, then redraws.
 */
package app.ui.selection

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable
import co.varys.kagcs.R

class SelectableAdapter(data: ArrayList<Selectable>) : RecyclerView.Adapter<SelectableViewHolder>() {

    private val items: ArrayList<Selectable> = data
    /**
     * Keyed by itemId, so two items sharing an id share one checked state.
     */
    private val selectedById: HashMap<String, Selectable> = HashMap()
    private var listener: SelectionCountListener? = null
    private var filteredItems: ArrayList<Selectable> = ArrayList()

    init {
        for (selectable in items) {
            // Only items already flagged selected seed the map, and the first item seen for an
            // itemId wins.
            if (selectable.isSelected && !selectedById.containsKey(selectable.itemId)) {
                selectedById[selectable.itemId] = selectable
            }
        }
        // The listener is still null here, so this first fill reports no count.
        filter("")
    }

    override fun getItemCount(): Int = filteredItems.size

    fun addSelections(selectedItems: ArrayList<Selectable>) {
        for (selectable in selectedItems) {
            // Unlike the seeding in init, put replaces an existing entry for the same itemId, and
            // the item need not be in items.
            selectedById.put(selectable.itemId, selectable)
        }
    }

    fun filter(query: String) {
        if (TextUtils.isEmpty(query)) {
            filteredItems.clear()
            filteredItems.addAll(items)
        } else {
            filteredItems.clear()
            for (selectable in items) {
                // Example: query "an" keeps "Banana" and "ANT" but drops "Bee".
                if (selectable.itemName.contains(query, ignoreCase = true)) {
                    filteredItems.add(selectable)
                }
            }
        }
        listener?.onCountChanged(filteredItems.size)
        notifyDataSetChanged()
    }

    /**
     * Returns the live map itself, so callers see later toggles and their edits change what rows
     * show.
     */
    fun getSelectedById(): HashMap<String, Selectable> = selectedById

    override fun onBindViewHolder(holder: SelectableViewHolder, position: Int) {
        val element = filteredItems[position]
        holder.bind(
            element,
            selectedById.containsKey(filteredItems[position].itemId),
            object : SelectionListener {
                override fun onSelectionChanged(selectable: Selectable, isSelected: Boolean) {
                    if (isSelected) {
                        selectedById[selectable.itemId] = selectable
                    } else {
                        selectedById.remove(selectable.itemId)
                    }
                }
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_multiple_selectable_item_with_image, parent, false
        )
        return SelectableViewHolder(view)
    }

    fun setListener(listener: SelectionCountListener) {
        this.listener = listener
    }

    interface SelectionCountListener {
        fun onCountChanged(count: Int)
    }
}
