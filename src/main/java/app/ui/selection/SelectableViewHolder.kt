/*
 * Holds one checkable row: bind shows the name and checked state, and tapping anywhere on the row
 * toggles the checkbox, whose change listener reports the new state with the bound item.
 */
package app.ui.selection

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable
import co.varys.kagcs.R

class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var nameView: TextView? = null

    private var checkBox: CheckBox? = null

    init {
        nameView = itemView.findViewById(R.id.tv_selectable_name)
        checkBox = itemView.findViewById(R.id.cb_selectable)
        itemView.setOnClickListener { checkBox?.isChecked = !(checkBox?.isChecked ?: true) }
    }

    fun bind(selectable: Selectable, isSelected: Boolean, listener: SelectionListener) {
        nameView?.text = selectable.itemName
        // Detaching first stops the recycled row from reporting the state set next as a change for
        // this item.
        checkBox?.setOnCheckedChangeListener(null)
        checkBox?.isChecked = isSelected
        checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            listener.onSelectionChanged(selectable, isChecked)
        }
    }
}
