/*
 * Shows each UserType as a tappable option row, and a tap toggles that option's selection. The
 * selection state is not held here: the listener owns a map keyed by item id. Each bind reads that
 * map to pick selected or unselected styling, and each tap writes to it, reports the change and
 * redraws all rows. Taps do nothing while the listener reports selection as disabled.
 */
package app.chat.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.chatV2.filters.UserType
import co.varys.kagcs.R

import co.varys.kagcs.R.id as ViewIds
import app.common.util.ViewUtils

class UserFilterAdapter(
    var context: Context, var items: List<UserType>,
    var listener: OptionSelectionListener
) : RecyclerView.Adapter<UserFilterAdapter.FilterViewHolder>() {

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val currentItem = items[position]

        holder.optionText.text = currentItem.name


        // Selection is looked up by id rather than by position, so two items sharing an id show
        // and toggle as one.
        if (listener.getSelectedItems().containsKey(currentItem.id)) {
            ViewUtils.setTextColors(
                holder.optionText,
                "#009AE0",
                "#009AE0"
            )

            holder.optionLayout.background = ContextCompat.getDrawable(
                context,
                R.drawable.shape_rectangle_filled_lightblue_outline_blue_r6
            )
        } else {
            ViewUtils.setTextColors(
                holder.optionText,
                "#999999",
                "#999999"
            )

            holder.optionLayout.background = ContextCompat.getDrawable(
                context,
                R.drawable.shape_rectangle_filled_white_outline_gray_r6
            )
        }

        // The lambda captures this bind's position; the notifyDataSetChanged below rebinds every
        // visible row, which replaces these listeners.
        holder.optionText.setOnClickListener {
            if (listener.isSelectionEnabled()) {
                if (listener.getSelectedItems().containsKey(currentItem.id)) {
                    listener.getSelectedItems().remove(currentItem.id)
                } else {
                    listener.getSelectedItems().put(currentItem.id, items[position])
                }
                // This runs after the map is updated, so the Boolean is the new state: for an item
                // that was not yet in the map it is true.
                listener.onSelectionChanged(
                    position,
                    listener.getSelectedItems().containsKey(currentItem.id)
                )
                // Rebinding all rows restyles each one from the updated map.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_appdownloads_filter, parent, false)
        return FilterViewHolder(itemView)
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val optionLayout: LinearLayout = itemView.findViewById<LinearLayout>(ViewIds.ll_appDownloads_option)
        val optionText: TextView = itemView.findViewById<TextView>(ViewIds.tv_option_text)
    }

    /**
     * getSelectedItems must return the same mutable map on each call, because the adapter changes
     * it in place and then reads it back.
     */
    interface OptionSelectionListener {
        fun onSelectionChanged(position: Int, selected: Boolean)
        fun getSelectedItems(): HashMap<Int?, UserType>
        fun isSelectionEnabled(): Boolean
    }
}
