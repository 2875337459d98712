/*
 * Shows categories as cards that the user can toggle on and off, any number at a time. Selection
 * is kept in selectedIds by id rather than by position. A click toggles the id and then tells the
 * listener, and onBindViewHolder reads selectedIds to paint each card light blue when selected and
 * white otherwise.
 */
package app.category.listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.common.util.ViewUtils
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.varys.kagcs.R

class SelectableCategoryAdapter(private var categories: ArrayList<CategoryResponseModel.CategoryResponse>?) : RecyclerView.Adapter<SelectableCategoryAdapter.CategoryItemViewHolder>() {

    var listener : CategoryInteractionListener? = null
    /**
     * Ids are stored after toString, so any code that reads or seeds this set must use the same
     * string form. Because it is a set, adding an id twice keeps one entry.
     */
    var selectedIds = hashSetOf<String>()

    /**
     * Toggling does not notify the adapter, so the card colour changes only when the row is next
     * bound. For example, "7" is added on the first tap and removed on the second.
     */
    private fun onItemClick(it: CategoryResponseModel.CategoryResponse, view: View) {
        if(selectedIds.contains(it.id.toString())) selectedIds.remove(it.id.toString()) else selectedIds.add(it.id.toString())
        listener?.onCategorySelected(it)
    }

    interface CategoryInteractionListener {
        fun onCategorySelected(category: CategoryResponseModel.CategoryResponse)
    }

    override fun getItemCount(): Int = categories?.size ?: 0

    override fun onBindViewHolder(holder: CategoryItemViewHolder, position: Int) {
        val category = categories?.get(position)
        category?.let {
            if(selectedIds.contains(category.id.toString())) holder.card.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.lightblue)) else holder.card.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            holder.heading.text = category.name
            ViewUtils.setTextColors(holder.heading, "#DE0000000", "#000000")
            holder.itemView.setOnClickListener { onItemClick(category, it) }
        }
    }

    /**
     * Copies into the existing list instead of replacing it. If the adapter was built with null,
     * this does nothing and the count stays 0.
     */
    fun updateCategories(categories: ArrayList<CategoryResponseModel.CategoryResponse>) {
        this.categories?.let {
            it.clear()
            it.addAll(categories)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemViewHolder {
        return CategoryItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false))
    }

    fun setInteractionListener(interactionListener: CategoryInteractionListener) {
        listener = interactionListener
    }

    inner class CategoryItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: CardView = view.findViewById(R.id.cvCategory)
        val heading: TextView = view.findViewById(R.id.heading)
    }

}
