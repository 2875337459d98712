/*
 * Renders a list of filter groups, each row showing a title, a "SEE ALL" link and a nested list of
 * options driven by a FilterOptionsAdapter. This adapter passes itself to every nested adapter as
 * its listener. Option taps therefore come back here tagged with the row position, and they update
 * that row's FilterModel. Radio and check changes then rebind the row, so a fresh nested adapter
 * is built from the updated model. Header clicks go out through OnFilterOptionListener, and
 * setFilters must supply the data because the list starts empty.
 */
package app.filters.header

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.ViewCompat

import co.valmera.app.data.model.base.NameId
import co.varys.kagcs.R

import co.varys.kagcs.R.id as ViewIds

import app.common.util.AppConstants

class FilterHeaderAdapter(private var listener: OnFilterOptionListener) : RecyclerView.Adapter<FilterHeaderAdapter.FilterHeaderViewHolder>(), FilterOptionsAdapter.FilterOptionListener {

    /**
     * Holds the same FilterModel objects passed to setFilters, so selection and range changes made
     * here are visible to any other holder of those objects.
     */
    private var filters = arrayListOf<FilterModel>()

    override fun getItemCount(): Int {
        return filters.size
    }

    @SuppressLint("SetTextI18n")
    fun bindHeader(holder: FilterHeaderViewHolder, position: Int) {
        val item = filters[position]

        holder.titleView.text = item.title
        holder.rightOptionView.text = "SEE ALL"
        // The link appears only when the group reports more entries than were loaded: count 12
        // with 5 options shows it, and null options count as 0, so any positive count shows it.
        holder.rightOptionView.visibility = if (item.count > (item.options?.size ?: 0)) View.VISIBLE else View.GONE

        // The click reports the position and model this row was bound with.
        holder.rightOptionView.setOnClickListener { listener.onOptionClick(position, item) }

        // The nested list does not scroll on its own, so scrolling stays with the outer list.
        ViewCompat.setNestedScrollingEnabled(holder.filtersView, false)
        holder.belowOptionView.setOnClickListener { listener.onSeeAllClick() }
        // Any type other than "radio" or "range", including null, is treated as a check list; this
        // match is case-sensitive.
        item.options?.let { options ->

            val type = when (item.type) {
                "radio" -> AppConstants.FilterType.RADIO
                "range" -> AppConstants.FilterType.RANGE
                else -> AppConstants.FilterType.CHECK
            }

            // The row position is handed to the nested adapter so its callbacks can find this
            // model. Seeding it with the stored selection and range lets a rebind restore what the
            // user picked.
            val adapter = FilterOptionsAdapter(position, true, type, options, this).apply {
                putSelectedIds(item.selectedIds)
                minValue = item.minValue
                maxValue = item.maxValue
            }
            holder.filtersView.apply {
                layoutManager = LinearLayoutManager(holder.itemView.context)
                this.adapter = adapter
            }
        }
    }

    override fun onBindViewHolder(holder: FilterHeaderViewHolder, position: Int) {
        bindHeader(holder, position)
    }

    /**
     * A radio row keeps at most one id, because it is cleared before the put. A check row adds or
     * removes the id according to checked. Other types leave selectedIds unchanged but are still
     * rebound.
     */
    override fun onItemSelected(position: Int, selectedItem: NameId, checked: Boolean) {
        if(filters[position].type.equals("radio", true)) {
            filters[position].selectedIds.clear()
            filters[position].selectedIds[selectedItem.id] = selectedItem
        }else if(filters[position].type.equals("check", true)) {
            if(checked) {
                filters[position].selectedIds[selectedItem.id] = selectedItem
            }else {
                filters[position].selectedIds.remove(selectedItem.id)
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Only range rows store the values, under the names the row is drawn from again. They are
     * written to the model without rebinding the row.
     */
    override fun onRangeSelected(position: Int, selectedMin: Int, selectedMax: Int, minLimit: Int, maxLimit: Int) {
        if(filters[position].type.equals("range", true)) {
            filters[position].apply {
                this.minValue = selectedMin
                this.maxValue = selectedMax
                this.minLimit    = minLimit
                this.maxLimit    = maxLimit
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHeaderViewHolder {
        return FilterHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_header, parent, false))
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setFilters(data: ArrayList<FilterModel>) {
        filters.clear()
        filters.addAll(data)
        notifyDataSetChanged()
    }

    inner class FilterHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView       : TextView = itemView.findViewById(ViewIds.tv_header)
        val rightOptionView : TextView = itemView.findViewById(ViewIds.tv_option_header_right)
        val belowOptionView : TextView = itemView.findViewById(ViewIds.tv_option_header_below)
        val filtersView     : RecyclerView = itemView.findViewById(ViewIds.rv_filters)
    }

    /**
     * onOptionClick comes from the "SEE ALL" link with that row's model, and onSeeAllClick comes
     * from the link below the options.
     */
    interface OnFilterOptionListener {
        fun onOptionClick(position: Int, filter: FilterModel)
        fun onSeeAllClick()
    }

}
