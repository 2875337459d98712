/*
 * Lists categories with a chevron and filters them by text. categoriesSearch holds the full set,
 * while categories holds what is shown. The filter checks each full-set name against the query
 * through DateUtils2.matchesQuery. It then swaps the shown list for the matches and reports the
 * new count to the listener. Clicks pass the category at the bound position to the listener, and
 * updateCategories refills both lists, which also drops any active filter.
 */
package app.category.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import app.common.util.DateUtils2
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel.Category
import co.varys.kagcs.R
import kotlinx.android.synthetic.main.layout_category_listing.view.*

class CategoryAdapter(private var categories: ArrayList<Category>, private var categoriesSearch: ArrayList<Category>, private var categoryItemListener: CategoryListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    override fun getFilter(): Filter {
        return object : Filter(){
            /**
             * Android runs this off the main thread and runs publishResults on it. A null
             * constraint leaves values null, so publishResults keeps the current list.
             */
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val filterResults = Filter.FilterResults()
                val resultList = arrayListOf<Category>()
                if(categoriesSearch == null) categoriesSearch = categories
                if(constraint != null) {
                    if (categoriesSearch.size > 0) {
                        for (item in categoriesSearch) {
                            if (DateUtils2.matchesQuery(item.name, constraint.toString())) resultList.add(item)
                        }
                    }
                    filterResults.values = resultList
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
               val data = results.values
               if(data != null){
                   // The shown list becomes the result object itself, so a later clear in
                   // updateCategories empties this list, while categoriesSearch still holds every
                   // entry.
                   categories = data as ArrayList<Category>
                   // The listener gets the new count before the view is notified, so it can update
                   // the count alongside the list.
                   categoryItemListener.onCountUpdate(this@CategoryAdapter.categories.size)
                   notifyDataSetChanged()
               }
            }

        }
    }

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CategoryViewHolder).title.setText(categories[position].name)
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_gray, 0);

        holder.title.setOnClickListener {
            onCategoryClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_category_listing, parent, false))

    private fun onCategoryClick(position: Int) {
        categoryItemListener.onCategorySelected(categories[position])
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title = itemView.tv_title_category

    }

    interface CategoryListener {
        fun onCategorySelected(category: Category)
        fun onCountUpdate(size: Int)
    }

    // Both lists get the same data, so after a search the shown list is reset to every entry in
    // data.
    fun updateCategories(data: ArrayList<Category>) {
        categories.clear()
        categoriesSearch.clear()
        categories.addAll(data)
        categoriesSearch.addAll(data)
        notifyDataSetChanged()
    }

}
