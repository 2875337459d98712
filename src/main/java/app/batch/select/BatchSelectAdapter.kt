/*
 * Shows batches in a RecyclerView, each row with its name and a circle that marks whether the
 * batch is selected. The selection is kept in each BatchList item's isSelected flag, not in the
 * adapter. Tapping a circle flips that flag and rebinds the list, and setAllSelected sets every
 * item the same way. Callers read the choices back from batchList, which the adapter changes in
 * place.
 */
package app.batch.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.list.BatchList
import co.varys.kagcs.R
import app.common.util.ResourceUtils

class BatchSelectAdapter(private val context: Context, var batchList: ArrayList<BatchList>) :
        RecyclerView.Adapter<BatchSelectAdapter.BatchViewHolder>() {

    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return batchList.size
    }

    private fun toggleSelection(batch: BatchList, view: View) {
        batch.isSelected = !batch.isSelected
        // Rebinding every row makes onBindViewHolder draw the new circle; without it the tap would
        // show no change until the row was bound again.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batchList[position]
        holder.nameView.text = batch.name

        // Both branches set a drawable because holders are reused, so a green circle from an
        // earlier selected row would otherwise stay on an unselected one.
        if (batch.isSelected) {
            holder.selectedLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shape_circle_filled_green, context))
        } else {
            holder.selectedLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, context))
        }

        // The listener is set again on each bind, so a reused holder toggles the batch now at this
        // position.
        holder.selectedLayout.setOnClickListener { view -> toggleSelection(batch, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = inflater!!.inflate(R.layout.item_select_single, parent, false)
        return BatchViewHolder(view)
    }

    fun setAllSelected(selected: Boolean) {
        batchList.forEach { it.isSelected = selected }
        notifyDataSetChanged()
    }

    inner class BatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val selectedLayout = view.findViewById<RelativeLayout>(R.id.rl_selected)

        init {
            view.setOnClickListener { onItemClick(it) }
        }
        private fun onItemClick(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) {}
        }
    }
}
