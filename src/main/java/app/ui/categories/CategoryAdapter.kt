/*
 * Shows an editable list of categories, each row holding a horizontal list of its sub-categories
 * with controls to add, remove, rename or re-pick them. The rows read and change the shared
 * `categories` list directly, call `notifyDataSetChanged` after every change, and report picks and
 * conflicts to a `CategoryItemListener`. Each bind builds a fresh `SubCategoryAdapter` over a copy
 * of that row's sub-categories, and this adapter receives its removal callbacks. The `readOnly`
 * flag gates every editing action and shows a toast instead.
 */
package app.ui.categories

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.varys.kagcs.R

import co.varys.kagcs.R.id as ViewIds

/**
 * The adapter edits the `categories` list passed in, so callers that keep that reference see every
 * add, remove and replace.
 */
class CategoryAdapter(private val categories: ArrayList<CategoryResponse>,
                      private val listener: CategoryItemListener): RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>(),
        SubCategoryAdapter.DeleteItemListener {

    /**
     * Checked at click time by each handler and at bind time for the add button. Changing it
     * through `setReadOnly` does not rebind, so the add button keeps its old visibility until rows
     * are bound again.
     */
    private var readOnly = false

    inner class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val categoryLabel: View = itemView.findViewById(ViewIds.tv_category)
        val titleView: TextView = itemView.findViewById(ViewIds.tv_title_category)
        val removeView: TextView = itemView.findViewById(ViewIds.tv_remove)
        val categoryLayout: RelativeLayout = itemView.findViewById(ViewIds.ll_categories)
        val subCategoryList: RecyclerView = itemView.findViewById(ViewIds.rv_sub_category)
        val addSubCategoryIcon: ImageView = itemView.findViewById(ViewIds.iv_add_sub_categories)
        val addCategoryButton: Button = itemView.findViewById(ViewIds.btn_add_categories)
        val emptySubCategoriesView: TextView = itemView.findViewById(ViewIds.tv_empty_subcategories)
        val emptyCategoriesView: TextView = itemView.findViewById(ViewIds.tv_empty_categories)
    }

    /**
     * Implemented by the host, which picks a category (`onCategoryTapped`) or sub-categories
     * (`onSubCategoriesRequested`) and then writes the results back through `replaceCategory` and
     * `replaceSubCategories`.
     */
    interface CategoryItemListener {
        fun onCategoryNameTaken(name: String)
        fun onCategoryTapped(position: Int)
        fun onSubCategoriesRequested(categoryId: Int, position: Int, subCategories: ArrayList<NameId>?)
    }

    // Replaces the entry only when no category in the list already has the same id
    fun replaceCategory(position: Int, orignalCategory: CategoryResponse) {
        // Searches the whole list, including the row being replaced, so picking the id the row
        // already holds also counts as taken.
        val nameNotTaken = categories.find { it.id == orignalCategory.id } == null
        if (nameNotTaken) {
            categories[position].id = orignalCategory.id
            categories[position].name = orignalCategory.name
            // A new category starts with no sub-categories, because the old ones belonged to the
            // replaced id.
            categories[position].subCat = ArrayList()
            notifyDataSetChanged()
        } else {
            orignalCategory.name?.let { listener.onCategoryNameTaken(it) }
        }
    }

    /**
     * Updates the list in place. If the row's `subCat` is null, nothing is stored, but the rows
     * are still redrawn.
     */
    fun replaceSubCategories(position: Int, selectedSubCat: ArrayList<NameId>) {
        categories[position].subCat?.clear()
        categories[position].subCat?.addAll(selectedSubCat)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Called by the row's `SubCategoryAdapter` after it has already removed the item from its own
     * copy, so this removal keeps the shared model in step. `subPosition` is the index in that
     * copy, which matches the model because the copy was filled from it in the same order.
     */
    override fun onSubCategoryRemoved(context: Context, categoryPosition: Int, subPosition: Int) {
        if (!readOnly) {
            categories[categoryPosition].subCat?.removeAt((subPosition))
            notifyDataSetChanged()
        } else {
            Toast.makeText(context, "You can't change sub-categories", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onDeleteCategory(position: Int, holder: CategoryViewHolder, view: View) {
        if (!readOnly) {
            if (categories.size > 1) {
                // `remove(Object)` drops the first element equal to the one at `position`.
                categories.remove(categories[position])
                notifyDataSetChanged()
            } else {
                Toast.makeText(holder.itemView.context, "Must have atleast one category", Toast.LENGTH_SHORT)
                        .show()
            }
        } else {
            Toast.makeText(holder.itemView.context, "You can't change categories", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onAddCategory(holder: CategoryViewHolder, view: View) {
        if (!readOnly) {
            val category = CategoryResponse()
            category.subCat = ArrayList()
            category.name = ""
            // An id of -1 marks an unpicked placeholder, and `onBindViewHolder` shows the
            // empty-category prompt for it.
            category.id = -1
            categories.add(category)
            notifyDataSetChanged()
        } else {
            Toast.makeText(holder.itemView.context, "You can't change categories", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCategoryClick(position: Int, holder: CategoryViewHolder, view: View) {
        if (!readOnly) {
            listener.onCategoryTapped(position)
        } else {
            Toast.makeText(holder.itemView.context, "You can't change categories", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Behaves the same as `onSubCategoryPickerClick`, serving the empty-state text instead of the
     * add icon. Nothing is requested when the category's id or sub-category list is null.
     */
    private fun onSubCategoryEditClick(position: Int, holder: CategoryViewHolder, view: View) {
        if (!readOnly) {
            val category = categories[position]
            category.subCat?.let {list ->
                category.id?.let { listener.onSubCategoriesRequested(it, position, list) }
            }
        } else {
            Toast.makeText(holder.itemView.context, "You can't change sub-categories", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onSubCategoryPickerClick(position: Int, holder: CategoryViewHolder, view: View) {
        if (!readOnly) {
            val category = categories[position]
            category.subCat?.let {list ->
                category.id?.let { listener.onSubCategoriesRequested(it, position, list) }
            }
        } else {
            Toast.makeText(holder.itemView.context, "You can't change sub-categories", Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // Titles are numbered by position, so after a deletion the rows below it shift down, for
        // example "Category 3" becomes "Category 2".
        holder.titleView.text = "Category " + (position + 1).toString()
        // A new adapter is built on every bind, with removal enabled and a minimum of 0, so remove
        // icons show whenever the row has sub-categories.
        var subCategoryAdapter = SubCategoryAdapter(position, ArrayList(), true, 0, this)
        categories[position].subCat?.let { subCategoryAdapter.setSubCategories(it) }
        holder.subCategoryList.layoutManager = LinearLayoutManager(holder.subCategoryList.context,
                RecyclerView.HORIZONTAL, false)

        holder.subCategoryList.adapter = subCategoryAdapter
        holder.categoryLabel.findViewById<ImageView>(ViewIds.iv_remove).visibility = View.GONE
        holder.categoryLabel.findViewById<TextView>(ViewIds.tv_name).text = categories[position].name
        // Every bound category is marked selected, whatever its previous state.
        categories[position].isSelected = true
        holder.categoryLayout.setOnClickListener { onCategoryClick(position, holder, it) }

        // The first row has no delete control, and `onDeleteCategory` also refuses to delete the
        // last remaining category.
        if (position != 0) {
            holder.removeView.visibility = View.VISIBLE
        } else {
            holder.removeView.visibility = View.GONE
        }
        holder.removeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete, 0, 0, 0)
        holder.removeView.compoundDrawablePadding = 5
        holder.removeView.setOnClickListener { onDeleteCategory(position, holder, it) }
        // Only the last row offers "add", and only at positions 0 and 1. With three categories the
        // last row is at position 2, so no more can be added.
        if (!readOnly && position+1 == categories.size && position < 2) {
            holder.addCategoryButton.visibility = View.VISIBLE
        } else {
            holder.addCategoryButton.visibility = View.GONE
        }
        holder.addCategoryButton.setOnClickListener { onAddCategory(holder, it) }
        holder.emptySubCategoriesView.setOnClickListener { onSubCategoryEditClick(position, holder, it) }
        holder.addSubCategoryIcon.setOnClickListener { onSubCategoryPickerClick(position, holder, it) }

        // Reads the child adapter's copy, which is empty when the category's `subCat` is null.
        val isEmptySubCategories = subCategoryAdapter.getSubCategories().isNullOrEmpty()
        if (isEmptySubCategories) {
            holder.emptySubCategoriesView.visibility = View.VISIBLE
            holder.subCategoryList.visibility = View.GONE
        } else {
            holder.emptySubCategoriesView.visibility = View.GONE
            holder.subCategoryList.visibility = View.VISIBLE
        }

        // The placeholder id -1 comes from `onAddCategory`.
        if(categories[position].id == -1) {
            holder.categoryLabel.findViewById<TextView>(ViewIds.tv_name).visibility = View.GONE
            holder.emptyCategoriesView.visibility = View.VISIBLE
        } else {
            holder.categoryLabel.findViewById<TextView>(ViewIds.tv_name).visibility = View.VISIBLE
            holder.emptyCategoriesView.visibility = View.GONE
        }
    }

    /**
     * Copies the entries into the existing list, so the list owned by the constructor caller is
     * overwritten.
     */
    fun setCategories(receipients: java.util.ArrayList<CategoryResponse>) {
        categories.clear()
        categories.addAll(receipients)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getCategories(): ArrayList<CategoryResponse> {
        return categories
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_categories, parent, false)

        return CategoryViewHolder(
                inflatedView
        )
    }

    fun setReadOnly(value: Boolean) {
        this.readOnly = value
    }
}
