/*
 * Shows a student's assignments under one header row. Position 0 is always the header, so the
 * adapter has one more row than items and every assignment sits at position - 1. The host fills
 * the list with addItems, empties it with clearItems and marks filters with setLoading. Taps reach
 * the host through the click listener and the onFilterClick lambda.
 */
package app.profile.assignments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.varys.kagcs.R

/**
 * A header row ("Assignments (n)", its dot shown while filters are applied; a tap calls
 * [onFilterClick]) above one row per assignment (a tap tells the click listener).
 */
class AssignmentAdapter(private val onFilterClick: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnAssignmentClickListener {
        fun onAssignmentClicked(assignmentModel: AssignmentModel)
    }

    /**
     * Owned copy: addItems copies into it, so later changes to the caller's list do not show.
     */
    private val items = ArrayList<AssignmentModel>()
    private var clickListener: OnAssignmentClickListener? = null
    private var filtered = false

    fun setClickListener(listener: OnAssignmentClickListener) {
        clickListener = listener
    }

    /** The assignments shown become [list]. */
    fun addItems(list: ArrayList<AssignmentModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /** Whether filters are applied (the header's dot). */
    fun setLoading(isLoading: Boolean) {
        filtered = isLoading
        // Only the header changes, so just row 0 is redrawn.
        notifyItemChanged(0)
    }

    /**
     * An empty list still shows the header, reading Assignments (0).
     */
    override fun getItemCount() = items.size + 1

    /**
     * Type 0 is the header layout and type 1 an assignment row; onCreateViewHolder picks the
     * layout by this.
     */
    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_header_perfomance_profile else R.layout.item_profile_assignment
        // The holder keeps no views, so binding looks each one up in itemView.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            view.findViewById<TextView>(R.id.testsCount).text = "Assignments (${items.size})"
            view.findViewById<View>(R.id.iv_dot).visibility = if (filtered) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.ll_filter).setOnClickListener { onFilterClick() }
            return
        }
        // Skips the header: position 1 shows items[0], and position 3 shows items[2].
        val item = items[position - 1]
        view.findViewById<TextView>(R.id.name).text = item.title
        view.findViewById<TextView>(R.id.batchName).text = item.batchName
        view.findViewById<TextView>(R.id.tv_status).text = item.status
        view.findViewById<TextView>(R.id.tv_timings).text = item.dueDate
        view.setOnClickListener { clickListener?.onAssignmentClicked(item) }
    }
}
