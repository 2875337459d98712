/*
 * Displays one category's sub-categories as removable capsules and reports each removal to a
 * `DeleteItemListener` together with the owning category's position. It holds its own list, filled
 * by copying through `setSubCategories`, so removals change that copy first and the listener then
 * updates the owner's model.
 */
package app.ui.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.base.NameId
import co.varys.kagcs.R

import co.varys.kagcs.R.id as ViewIds

/**
 * `position` is the owning category row's index. `minCount` is the list size at which removal
 * icons are hidden.
 */
class SubCategoryAdapter(private val position: Int,
                         private val subCategories: ArrayList<NameId>,
                         private val canRemove: Boolean, private val minCount: Int,
                         private val deleteListener: DeleteItemListener): RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>() {

    inner class SubCategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val removeIcon: ImageView = itemView.findViewById(R.id.iv_remove)
    }

    private fun onSubCategoryRemoveClick(subPosition: Int, v: View) {
        // Removes the first element equal to the one at `subPosition` from this adapter's copy
        // only.
        subCategories.remove(subCategories[subPosition])
        notifyDataSetChanged()

        // Passes the index that was clicked, so the listener can remove the same slot from its own
        // list.
        deleteListener.onSubCategoryRemoved(v.context, position, subPosition)
    }

    override fun getItemCount(): Int {
        return subCategories.size
    }

    fun setSubCategories(receipients: ArrayList<NameId>) {
        subCategories.clear()
        subCategories.addAll(receipients)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, subPosition: Int) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_name).text = subCategories[subPosition].name

        // show delete icon if remove flag is true
        if (canRemove) {
            // hide delete icon when the list is at its minimum size
            if(subCategories.size == minCount) {
                // At the minimum size, every item's icon is hidden, not just one.
                holder.removeIcon.visibility = View.GONE
            } else {
                holder.removeIcon.visibility = View.VISIBLE
            }
        } else {
            // hide delete icon if remove flag is false
            holder.removeIcon.visibility = View.GONE
        }

        // Captures the bind-time index. The `notifyDataSetChanged` after each removal rebinds all
        // items, so the indices stay current.
        holder.removeIcon.setOnClickListener { onSubCategoryRemoveClick(subPosition, it)  }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_capsule_click_to_remove_new, parent, false)

        return SubCategoryViewHolder(
                inflatedView
        )
    }

    interface DeleteItemListener {
        fun onSubCategoryRemoved(context: Context, categoryPosition: Int, subPosition: Int)
    }

    /**
     * Returns the live list.
     */
    fun getSubCategories(): ArrayList<NameId> {
        return subCategories
    }
}
