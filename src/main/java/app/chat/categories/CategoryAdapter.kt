/*
 * Shows categories as tappable chips and keeps a set of the selected ones. Each tap flips that
 * chip's membership in the set, tells the listener the new state, and redraws every row so the
 * chip's style follows the set. updateCategories replaces the shown list wholesale.
 */
package app.chat.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.varys.kagcs.R.id as ViewIds
import app.common.util.ViewUtils
import co.valmera.app.data.model.chatV2.Category
import co.varys.kagcs.R

class CategoryAdapter(
    private var context: Context,
    private var listener: CategorySelectionListener,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    val categories: ArrayList<Category> = ArrayList(0)
    /**
     * Public so the owning sheet can clear it and seed it with earlier picks before new data
     * arrives. Membership uses Category's equality.
     */
    val selectedCategories: HashSet<Category> = HashSet()

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ViewIds.tvName)
        val containerLayout: LinearLayout = itemView.findViewById(ViewIds.llOptions)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]

        holder.nameView.text = category.name


        // Holders are recycled, so both branches set text colours and background. A reused row
        // never keeps the previous chip's look.
        if (selectedCategories.contains(category)) {
            ViewUtils.applyTextColors(holder.nameView, "#FFFFFF", "#FFFFFF")
            holder.containerLayout.background =
                ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_dark_blue_solid_r4)
        } else {
            ViewUtils.applyTextColors(holder.nameView, "#00688F", "#00688F")

            holder.containerLayout.background =
                ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_dark_blue_outline_r4)
        }

        // The toggle runs before the callback, so the listener gets the new state. For example,
        // tapping an unselected chip adds it and reports selected = true.
        holder.nameView.setOnClickListener {
            if (selectedCategories.contains(category)) selectedCategories.remove(category) else selectedCategories.add(
                category
            )
            listener.onCategorySelectionChanged(category, selectedCategories.contains(category))
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_options_item, parent, false)
        return CategoryViewHolder(view)
    }

    /**
     * A null list leaves the current categories and the display unchanged.
     */
    fun updateCategories(list: ArrayList<Category>?) {
        if (list != null) {
            categories.clear()
            categories.addAll(list)
            notifyDataSetChanged()
        }
    }

    interface CategorySelectionListener {
        fun onCategorySelectionChanged(
            item: Category,
            selected: Boolean
        )


    }

}
