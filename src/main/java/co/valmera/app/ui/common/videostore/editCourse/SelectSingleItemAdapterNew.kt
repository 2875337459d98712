/*
 * Shows each Selectable as a single-choice row and remembers one selected id, which starts as the
 * id of the first item already flagged selected. A tap reports the row's id through onSelected.
 * When keepSelection is on, the tap also records that id and redraws every row.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable

/** A list of options of which one is picked: a tap hands the option's id on (and, with [keepSelection], marks it). */
class SelectSingleItemAdapterNew(
    private val context: Context,
    private val items: ArrayList<Selectable>,
    private val keepSelection: Boolean,
    private val onSelected: (String) -> Unit
) : RecyclerView.Adapter<SelectSingleItemAdapterNew.ItemHolder>() {

    /**
     * Only the first flagged item counts. This is null when no item is flagged, so then no row
     * starts checked.
     */
    private var selectedId: String? = items.firstOrNull { it.isSelected }?.itemId

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false) as TextView)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // A row is checked only when keepSelection is on and its id equals selectedId. The as?
        // cast leaves the row untouched when the inflated view is not Checkable.
        val item = items[position]
        holder.text.text = item.itemName
        (holder.text as? android.widget.Checkable)?.isChecked = keepSelection && item.itemId == selectedId
        holder.text.setOnClickListener {
            if (keepSelection) {
                selectedId = item.itemId
                // Rebinding every row is what unchecks the row chosen before, since only
                // selectedId records which row is chosen.
                notifyDataSetChanged()
            }
            onSelected(item.itemId)
        }
    }

    class ItemHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
