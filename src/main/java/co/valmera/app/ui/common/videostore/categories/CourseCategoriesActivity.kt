/*
 * The editor adapter holds the course's category rows. It calls back here when a row's category or
 * sub-categories are tapped, or when a name is taken. Each tap opens a bottom sheet built from the
 * same search layout, fills it from a store call, and writes the pick back into the editor row at
 * the tapped position. Save sends whatever rows the editor holds at that moment.
 */
package co.valmera.app.ui.common.videostore.categories

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.category.listing.SelectableCategoryAdapter
import app.category.search.CategoryAdapter as CategorySearchAdapter
import app.ui.categories.CategoryAdapter
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A course's categories (up to three, each with its sub-categories): a category is picked from the
 * searchable list of the store's categories, its sub-categories from its chips; Save sends them.
 */
class CourseCategoriesActivity : StoreSideActivity(), CategoryAdapter.CategoryItemListener {

    /**
     * Made with this screen as its listener, so it exists before onCreate attaches it to the list.
     */
    private val editor = CategoryAdapter(arrayListOf(), this)
    private val courseId get() = intent.getIntExtra(PARAM_COURSE_ID, -1)
    /**
     * Replaced by each showPicker call; a pick dismisses whichever sheet was opened last.
     */
    var picker: BottomSheetDialog? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_categories)
        findViewById<RecyclerView>(R.id.rv_categories).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = editor
        }
        // A null or empty answer gives one blank row with id -1 and no sub-categories, so there is
        // always a row to tap.
        load({ getCourseCategories(courseId) }) { model ->
            editor.setCategories(model.categories?.takeIf { it.isNotEmpty() } ?: arrayListOf(CategoryResponseModel.CategoryResponse().apply { id = -1; subCat = ArrayList() }))
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Sends the rows as they are, including a blank row with id -1 if none was filled;
            // success only shows a toast.
            load({ saveCourseCategories(courseId, CategoryResponseModel().apply { categories = editor.getCategories() }) }) {
                Toast.makeText(this, R.string.store_saved, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCategoryNameTaken(name: String) {
        Toast.makeText(this, getString(R.string.store_category_taken, name), Toast.LENGTH_SHORT).show()
    }

    /** The store's categories, searched by name; the one tapped takes this row's place. */
    override fun onCategoryTapped(position: Int) {
        // Inflated without a parent; the bottom sheet becomes its parent in showPicker.
        val sheet = layoutInflater.inflate(R.layout.layout_category_search, null)
        val count = sheet.findViewById<TextView>(R.id.tv_count)
        val search = CategorySearchAdapter(arrayListOf(), arrayListOf(), object : CategorySearchAdapter.CategoryListener {
            override fun onCategorySelected(category: GetCategoryResponseModel.Category) {
                // Only the picked category's id and name are copied into the replacement row.
                editor.replaceCategory(position, CategoryResponseModel.CategoryResponse().apply { id = category.id; name = category.name })
                picker?.dismiss()
            }

            override fun onCountUpdate(size: Int) {
                // The plural form is chosen by size, which is also the number shown.
                count.text = resources.getQuantityString(R.plurals.store_category_count, size, size)
            }
        })
        sheet.findViewById<RecyclerView>(R.id.rv_picker).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = search
        }
        sheet.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) = search.filter.filter(text)
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Picking happens by tap alone, so the sheet's Done button is hidden.
        sheet.findViewById<View>(R.id.btn_done).visibility = View.GONE
        load({ getStoreCategories() }) {
            search.updateCategories(it.categories ?: arrayListOf())
            // Runs an empty filter once the categories arrive, so the list is filtered even before
            // anything is typed.
            search.filter.filter("")
        }
        showPicker(sheet)
    }

    /** The category's sub-categories as chips, those it has turned on; Done keeps the ones on. */
    override fun onSubCategoriesRequested(categoryId: Int, position: Int, subCategories: ArrayList<NameId>?) {
        val sheet = layoutInflater.inflate(R.layout.layout_category_search, null)
        sheet.findViewById<View>(R.id.et_search).visibility = View.GONE
        val chips = SelectableCategoryAdapter(arrayListOf())
        // Ids are compared as strings. The row's current sub-categories start turned on, and
        // selectedIds is what Done reads.
        subCategories?.forEach { chips.selectedIds.add(it.id.toString()) }
        chips.setInteractionListener(object : SelectableCategoryAdapter.CategoryInteractionListener {
            // A tap rebinds every chip so that its turned-on state shows.
            override fun onCategorySelected(category: CategoryResponseModel.CategoryResponse) = chips.notifyDataSetChanged()
        })
        sheet.findViewById<RecyclerView>(R.id.rv_picker).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = chips
        }
        // Replaced when the store's sub-categories arrive. Until then it is empty, and Done would
        // give the row no sub-categories.
        var all = ArrayList<CategoryResponseModel.CategoryResponse>()
        load({ getStoreCategory(categoryId) }) {
            all = it.categories ?: arrayListOf()
            chips.updateCategories(all)
        }
        sheet.findViewById<View>(R.id.btn_done).setOnClickListener {
            // A turned-on id that the store list does not contain is dropped. A null name becomes
            // an empty string, and a null id becomes 0.
            val chosen = all.filter { it.id.toString() in chips.selectedIds }.map { NameId(it.name ?: "", it.id ?: 0) }
            editor.replaceSubCategories(position, ArrayList(chosen))
            picker?.dismiss()
        }
        showPicker(sheet)
    }

    private fun showPicker(sheet: View) {
        picker = BottomSheetDialog(this).apply {
            setContentView(sheet)
            show()
        }
    }

    companion object {
        fun createIntent(context: Context, courseId: Int): Intent =
            Intent(context, CourseCategoriesActivity::class.java).putExtra(PARAM_COURSE_ID, courseId)
    }
}
