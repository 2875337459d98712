/*
 * Shows status filter options as a single-choice list of radio buttons, with selectedPosition as
 * the only selection state, starting at index 0. Both select and a tap on a button set that index,
 * tell the listener and redraw every row, so only the chosen row stays checked.
 */
package app.ui.homework.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.homework.StatusFilterModel
import co.varys.kagcs.R

import co.varys.kagcs.R.id as ViewIds

class StatusFilterAdapter(var items: ArrayList<StatusFilterModel>, var listener: OnFilterSelectedListener) : RecyclerView.Adapter<StatusFilterAdapter.FilterViewHolder>() {

    var selectedPosition = 0

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(ViewIds.rb_item)
    }

    fun getSelectedItem(): StatusFilterModel? {
        // Returns null for an empty list, but selectedPosition is not checked against the list
        // size, so it has to stay in range after items is replaced.
        return if (items.size > 0) items[selectedPosition] else null
    }

    fun select(position: Int) {
        selectedPosition = position
        listener.onFilterSelected(position)
        // A full redraw is needed because the previously checked row must also be unchecked.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = items[position]
        holder.radioButton.text = item.getValue()

        // Set the checked state based on whether the current position is the selected position
        holder.radioButton.isChecked = selectedPosition == position

        // The listener captures the position from bind time and does the same steps as select,
        // inline.
        holder.radioButton.setOnClickListener {
            selectedPosition = position
            listener.onFilterSelected(position)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_radio, parent, false)
        return FilterViewHolder(view)
    }

    interface OnFilterSelectedListener {
        fun onFilterSelected(position: Int)
    }
}
