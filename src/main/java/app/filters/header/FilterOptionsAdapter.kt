/*
 * Renders the options of one filter group as rows in a RecyclerView, using checkbox, radio-button
 * or range-seekbar rows depending on the adapter's type. Every row of an adapter uses the same
 * layout, because both view creation and binding branch on that single type. Check and radio rows
 * read and write the shared selectedIds map, and range rows read and write minValue and maxValue,
 * so a rebind restores what the user last chose. Each change is reported to the
 * FilterOptionListener together with filterPosition, which tells the caller which group the option
 * belongs to.
 */
package app.filters.header

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.common.util.AppConstants.FilterType

import co.valmera.app.data.model.base.NameId
import co.varys.kagcs.R

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar

/**
 * filterPosition is not used for layout; it is only passed back so the listener can tell groups
 * apart. The items list is the caller's ArrayList object itself, so updateItems changes that same
 * list.
 */
class FilterOptionsAdapter(
    private val filterPosition: Int,
    private var allowMultiple: Boolean,
    private var type: FilterType,
    private var items: ArrayList<NameId>,
    private val listener: FilterOptionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps option id to option. For radio rows it holds at most one entry after any selection,
     * because each selection clears it first.
     */
    private var selectedIds = hashMapOf<Int, NameId>()

    /**
     * Current range-thumb positions. They are read as the seekbar start values on bind and
     * overwritten from the seekbar callback, so callers can seed them before the list is shown.
     */
    var minValue = 0
    var maxValue = 0

    override fun getItemCount(): Int = items.size

    /**
     * Merges into the existing selection without clearing it, so ids already present stay
     * selected. A null map changes nothing.
     */
    fun putSelectedIds(ids: HashMap<Int, NameId>?) {
        ids?.forEach {
            this.selectedIds[it.key] = it.value
        }
    }

    /**
     * With clear false the new options are appended after the existing ones, for example 10 items
     * plus 5 gives 15 rows. Every row is then rebound.
     */
    fun updateItems(clear: Boolean, users: ArrayList<NameId>) {
        if (clear) {
            items.clear()
        }
        items.addAll(users)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            FilterType.CHECK -> bindCheckItem(holder, position)
            FilterType.RADIO -> bindRadioItem(holder, position)
            FilterType.RANGE -> bindRangeItem(holder, position)
            else -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            FilterType.CHECK -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_checkbox, parent, false)
                CheckItemViewHolder(view)
            }
            FilterType.RADIO -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_radio, parent, false)
                RadioItemViewHolder(view)
            }
            FilterType.RANGE -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_range, parent, false)
                RangeItemViewHolder(view)
            }
        }
    }

    /**
     * The row is checked when the item's id is already in selectedIds, so the state survives
     * recycling.
     */
    private fun bindCheckItem(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CheckItemViewHolder).apply {
            val item = items[position]
            val isChecked = selectedIds.containsKey(item.id)
            label.text = item.name
            // Tapping anywhere on the row flips the checkbox. That fires the change listener set
            // below, which updates selectedIds.
            container.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
                listener.onItemSelected(filterPosition, item, checkBox.isChecked)
            }
            // The listener is removed before isChecked is set, so restoring the state of a
            // recycled row does not run the previous item's callback or report a change the user
            // never made.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = isChecked
            checkBox.setOnCheckedChangeListener { _, check ->
                if(check) {
                    selectedIds[item.id] = item
                } else {
                    selectedIds.remove(item.id)
                }
                listener.onItemSelected(filterPosition, item, check)
            }
        }
    }

    private fun bindRadioItem(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RadioItemViewHolder).apply {
            val item = items[position]
            label.text = item.name
            container.setOnClickListener {
                selectedIds.clear()
                selectedIds[item.id] = item
                listener.onItemSelected(filterPosition, item, radioButton.isChecked)
            }
            // The listener is detached for the same reason as in the checkbox rows. Only the row
            // whose id is the single entry in selectedIds is shown as checked.
            radioButton.setOnCheckedChangeListener(null)
            radioButton.isChecked = selectedIds.containsKey(item.id)
            // Unchecking is ignored. A new check replaces the whole selection with this item.
            radioButton.setOnCheckedChangeListener { _, check ->
                if(check) {
                    selectedIds.clear()
                    selectedIds[item.id] = item
                    listener.onItemSelected(filterPosition, item, radioButton.isChecked)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindRangeItem(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RangeItemViewHolder).apply {
            val item = items[position]
            var minRange = 0
            var maxRange = 0

            val name = item.name
            // The item name encodes the bounds as "min,max". For example, "100,5000" gives
            // minRange 100 and maxRange 5000. A name without a comma leaves both at 0, and a part
            // that is not an integer makes toInt throw NumberFormatException.
            if(name.contains(",")) {
                val range = name.split(",")
                minRange = range[0].toInt()
                maxRange = range[1].toInt()
            }

            rangeSeekbar.setMinValue(minRange)
            rangeSeekbar.setMaxValue(maxRange)
            rangeSeekbar.setMinStartValue(minValue)
            rangeSeekbar.setMaxStartValue(maxValue)

            // The min, max and start values set above only take effect when apply() is called.
            rangeSeekbar.apply()
            // The callback delivers Number values. They are truncated to Int and stored in the
            // adapter fields. The header then shows both ends with the rupee_symbol string in
            // front, for example thumbs at 200 and 900 give symbol200 - symbol900. The bounds are
            // reported along with the values.
            rangeSeekbar.setOnRangeSeekbarChangeListener { minVal, maxVal ->
                if(minVal != null && maxVal != null) {
                    minValue = minVal.toInt()
                    maxValue = maxVal.toInt()
                    header.text =
                        "${itemView.context.getString(R.string.rupee_symbol)}$minValue - ${itemView.context.getString(R.string.rupee_symbol)}$maxValue"
                    listener.onRangeSelected(
                        filterPosition,
                        minValue,
                        maxValue,
                        minRange,
                        maxRange
                    )
                }
            }
        }
    }

    inner class CheckItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.llItem)
        val label: TextView = itemView.findViewById(R.id.tvItemName)
        val checkBox: CheckBox = itemView.findViewById(R.id.cbItem)
    }

    inner class RadioItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.ll_option_select)
        val label: TextView = itemView.findViewById(R.id.tv_option_select)
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_option_select)
    }

    inner class RangeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById(R.id.tvHeader)
        val rangeSeekbar: CrystalRangeSeekbar = itemView.findViewById(R.id.rangeSlider)
    }

    /**
     * Receives every selection change made in the options list, tagged with the group's
     * filterPosition.
     */
    interface FilterOptionListener {
        fun onItemSelected(filterPosition: Int, item: NameId, selected: Boolean)
        fun onRangeSelected(
            filterPosition: Int,
            minVal: Int,
            maxVal: Int,
            minRange: Int,
            maxRange: Int
        )
    }

}
