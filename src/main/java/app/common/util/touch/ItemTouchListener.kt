/*
 * Drag-to-reorder callbacks: onItemMove receives view holders, not indexes, for both ends of a
 * move; onItemSelected gets a possibly null holder.
 */
package app.common.util.touch

import androidx.recyclerview.widget.RecyclerView

/** A list whose rows can be dragged to another place: told of each move and of the row picked up. */
interface ItemTouchListener {
    fun onItemMove(fromPosition: RecyclerView.ViewHolder, toPosition: RecyclerView.ViewHolder): Boolean
    fun onItemSelected(holder: RecyclerView.ViewHolder?, position: Int)
}
