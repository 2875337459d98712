/*
 * Shows a selectable, collapsible list of batches in a RecyclerView and keeps the chosen batch ids
 * in one set that both the rows and the bulk actions edit. setItems loads the rows, and
 * applySelection then marks and reorders them from a caller's id set. Each row's name tap or
 * checkbox toggle adds or removes its id. Every change to the set goes through
 * updateSelectionState, which tells the optional listener whether all loaded items are selected
 * and how many ids are held. getItemCount shows at most five rows until toggleExpanded flips the
 * flag.
 */
package app.feature.performance.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.varys.kagcs.R
import java.util.Locale

@SuppressLint("UseSparseArrays")
class BatchFilterAdapter : RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder>() {
  /**
   * Rows in display order. applySelection reorders this list in place, so the positions given to
   * onBindViewHolder refer to this order.
   */
  private val items = mutableListOf<MyBottomSheetDTO>()
  private var showAll = false

  /**
   * Selection keyed by item id, shared by row clicks, bulk actions and getSelectedIds; it can hold
   * ids that match no loaded item.
   */
  private val selectedIds = hashSetOf<Int>()
  private val selectedNames = hashSetOf<String>()
  private var listener: BatchInteractionListener? = null

  interface BatchInteractionListener {
    fun onSelectAllChanged(selected: Boolean)
    fun onSelectedCountChanged(count: Int)
  }

  fun setInteractionListener(listener: BatchInteractionListener) {
    this.listener = listener
  }

  class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView? = itemView.findViewById(R.id.tv_batch_name)
    val checkBox: CheckBox? = itemView.findViewById(R.id.cb_batch)
  }

  fun setItems(data: List<MyBottomSheetDTO>) {
    items.clear()
    items.addAll(data)
    notifyDataSetChanged()
  }

  fun applySelection(selectedBatches: HashSet<Int>) {
    // Ids are merged into the existing set rather than replacing it, so earlier selections stay.
    selectedIds.addAll(selectedBatches)
    val list = mutableListOf<MyBottomSheetDTO>()
    list.addAll(items)

    // Copies each item's membership in selectedIds into its DTO flag so the sort below can read
    // isSelected.
    list.forEach { item ->
      if (selectedIds.contains(item.id) == true) {
        item.setIsSelected(true)
      } else {
        item.setIsSelected(false)
      }
    }

    // Alphabetical by name, then selected batches moved to the top (stable sort keeps the name order)
    list.sortWith { first, second ->
      first.name!!.lowercase(Locale.getDefault())
        .compareTo(second.name!!.lowercase(Locale.getDefault()))
    }
    // Booleans order false before true, so rows whose isSelected is true end up first.
    list.sortBy { !it.isSelected }

    items.clear()
    items.addAll(list)

    updateSelectionState()
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
    return BatchViewHolder(view)
  }

  override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
    val item = items[position]
    holder.nameView?.apply {
      text = item.name
      setOnClickListener {
        // A name tap toggles the same id the checkbox would, deciding from the checkbox's current
        // state; a row with no checkbox view has its id removed on every tap.
        if (holder.checkBox?.isChecked == false) {
          selectedIds.add(item.id)
        } else {
          selectedIds.remove(item.id)
        }

        // Rebinding the row sets the checkbox from selectedIds, which is how a name tap shows up
        // as a tick.
        notifyItemChanged(position)
        updateSelectionState()
      }
    }
    holder.checkBox?.apply {
      // Detaches the previous listener first; otherwise a recycled holder would fire its old
      // item's listener when isChecked is set below and change that item's id.
      setOnCheckedChangeListener(null)
      isChecked = selectedIds.contains(item.id)
      setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          selectedIds.add(item.id)
        } else {
          selectedIds.remove(item.id)
        }

        notifyItemChanged(position)
        updateSelectionState()
      }
    }
  }

  fun toggleExpanded() {
    showAll = !showAll
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    // Example: with 8 items this returns 5 when collapsed and 8 when expanded; with 3 items it
    // returns 3 either way.
    return if (items.size > 5) if (showAll) items.size else 5 else items.size
  }

  fun selectAll() {
    // Adds only the ids of loaded items; ids already in the set from elsewhere remain.
    items.forEach { selectedIds.add(it.id) }
    updateSelectionState()
    notifyDataSetChanged()
  }

  fun deselectAll() {
    selectedIds.clear()
    updateSelectionState()
    notifyDataSetChanged()
  }

  /**
   * The listener calls sit inside the loop, so with n items the listener gets n pairs of calls.
   * The last onSelectAllChanged is true only if every item's id is in selectedIds. The add and
   * remove branches leave the set as it was. With no items, select-all is reported as false.
   */
  private fun updateSelectionState() {
    if (items.isNotEmpty()) {
      var allowSelectAll = true
      items.forEach {
        if (selectedIds.contains(it.id)) {
          selectedIds.add(it.id)
        } else {
          selectedIds.remove(it.id)
          allowSelectAll = false
        }

        listener?.onSelectAllChanged(allowSelectAll)
        listener?.onSelectedCountChanged(selectedIds.size)
      }
    } else {
      listener?.onSelectAllChanged(false)
      listener?.onSelectedCountChanged(selectedIds.size)
    }
  }

  fun clearSelection() {
    selectedIds.clear()
    updateSelectionState()
    notifyDataSetChanged()
  }

  /**
   * Returns the adapter's own set, so a caller sees later changes, and anything it adds or removes
   * changes the selection.
   */
  fun getSelectedIds(): HashSet<Int> = selectedIds
  fun isExpanded() = showAll
}
