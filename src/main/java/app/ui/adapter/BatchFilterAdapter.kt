/*
 * Shows a checkable list of batches and keeps the chosen batch ids in one shared set. The row
 * listeners, the bulk select and clear calls, and restoreSelection all edit that set. Each of
 * those paths then calls updateSelection, which tells the listener whether every listed batch is
 * chosen and how many ids the set holds. setBatches replaces only the rows and leaves the set
 * alone, so ids chosen earlier stay chosen when a new list contains them.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.varys.kagcs.R

class BatchFilterAdapter : RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder>(){
    /**
     * Rows in display order, replaced wholesale by setBatches.
     */
    val batches = mutableListOf<NameId>()
    /**
     * Ids of the chosen batches; being a set, adding an id twice keeps one entry.
     */
    val selectedIds = hashSetOf<Int>()
    var interaction : BatchFilterListener?= null

    override fun getItemCount(): Int {
        return batches.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_filter_batch_item,
            parent, false)
        return BatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        holder.batchNameView?.run {
            text = batch.name
            setOnClickListener {
                // Toggles from the box's current state: an unchecked box adds the id and a checked
                // one removes it. If the row has no checkbox, the comparison with false fails and
                // the id is removed.
                if (holder.checkBox?.isChecked == false ) selectedIds.add(batch.id)
                else selectedIds.remove(batch.id)
                // Rebinding the row redraws its checkbox from selectedIds.
                notifyItemChanged(position)
                updateSelection()
            }
        }
        holder.checkBox?.run {
            // Drops the old listener first, so setting isChecked on a recycled row does not fire a
            // toggle for the batch it showed before.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(batch.id)
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedIds.add(batch.id)
                else selectedIds.remove(batch.id)
                notifyItemChanged(position)
                updateSelection()
            }
        }
    }

    fun updateSelection() {
        // Starts true, so an empty batch list reports all selected.
        var allItemsSelected = true
        // Only listed batches are checked, so an id in the set that matches no batch stays and is
        // still counted. For ids 1, 2, 3 with {1, 3} chosen, the listener gets false and 2.
        batches.forEach {
            if (selectedIds.contains(it.id)) {
                selectedIds.add(it.id)
            } else {
                allItemsSelected = false
                selectedIds.remove(it.id)
            }
        }

        interaction?.onAllSelectionChanged(allItemsSelected)
        interaction?.onCountChanged(selectedIds.size)
    }

    fun selectAll(){
        batches.forEach { selectedIds.add(it.id) }
        updateSelection()
        notifyDataSetChanged()
    }

    fun deselectAll(){
        selectedIds.clear()
        updateSelection()
        notifyDataSetChanged()
    }

    fun setBatches(data: List<NameId>) {
        batches.clear()
        batches.addAll(data)
        notifyDataSetChanged()
    }

    fun setBatchFilterListener(interaction: BatchFilterListener) {
        this.interaction = interaction
    }

    fun clearSelection(){
        selectedIds.clear()
        updateSelection()
        notifyDataSetChanged()
    }

    fun restoreSelection(selectedBatches:HashSet<Int>){
        //Restores previously selected item
        selectedIds.addAll(selectedBatches)
        val tempBatches = ArrayList<NameId>()
        tempBatches.addAll(batches)
        // Sets each batch object's own isSelected flag; tempBatches holds the same objects, not
        // copies.
        tempBatches.forEach {
            if(selectedIds.contains(it.id)) it.isSelected = true
            else it.isSelected = false
        }
        batches.clear()
        batches.addAll(tempBatches)
        updateSelection()
        notifyDataSetChanged()
    }

    class BatchViewHolder(view: View):RecyclerView.ViewHolder(view){
        val batchNameView = view.findViewById<TextView>(R.id.tv_batch_name)
        val checkBox = view.findViewById<CheckBox>(R.id.cb_batch)
    }

    interface BatchFilterListener{
        fun onAllSelectionChanged(allSelected:Boolean)
        fun onCountChanged(selectedIds: Int)
    }
}
