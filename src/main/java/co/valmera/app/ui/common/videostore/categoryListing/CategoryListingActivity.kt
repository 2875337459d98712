/*
 * Keeps three inputs (the chips' selectedIds, the filter groups and the category id), and
 * fetchCourses reads all of them each time it asks for the courses again. A chip change or applied
 * filters each start a new fetch, and every answer replaces both the list and the count. The first
 * fetch runs in onCreate before the filter groups load, so it uses no filters.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.category.listing.SelectableCategoryAdapter
import app.filters.header.FilterModel
import app.filters.header.GenericFiltersBottomSheet
import app.store.courses.tab.CourseListAdapter
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.varys.kagcs.R

/**
 * A store category's courses: its sub-categories as chips that narrow them, and the generic filters
 * sheet (check, radio and price range groups).
 */
class CategoryListingActivity : StoreSideActivity(), SelectableCategoryAdapter.CategoryInteractionListener,
    GenericFiltersBottomSheet.OnFiltersAppliedListener, CourseListAdapter.CourseClickListener {

    private val chips = SelectableCategoryAdapter(arrayListOf())
    private lateinit var courses: CourseListAdapter
    /**
     * Empty until getStoreFilters answers; after that, whatever the sheet last applied.
     */
    private var filters = ArrayList<FilterModel>()
    private val categoryId get() = intent.getIntExtra(PARAM_CATEGORY_ID, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_listing)
        chips.setInteractionListener(this)
        courses = CourseListAdapter(this, arrayListOf(), this)
        findViewById<RecyclerView>(R.id.rv_category_chips).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = chips
        }
        findViewById<RecyclerView>(R.id.rv_courses).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = courses
        }
        // The category's own sub-categories become the chips.
        load({ getStoreCategory(categoryId) }) { chips.updateCategories(it.categories ?: arrayListOf()) }
        // The sheet opens once the filter groups have come: it keeps the groups it is given.
        load({ getStoreFilters() }) { groups ->
            filters = groups
            // Until the groups arrive, the filter label has no click handler.
            findViewById<TextView>(R.id.tv_filter).setOnClickListener {
                GenericFiltersBottomSheet().also {
                    it.setFilterGroups(filters)
                    it.listener = this
                }.show(supportFragmentManager, "filters")
            }
        }
        fetchCourses()
    }

    /** A chip was turned on or off: its colour and the courses follow. */
    override fun onCategorySelected(category: CategoryResponseModel.CategoryResponse) {
        chips.notifyDataSetChanged()
        fetchCourses()
    }

    override fun onFiltersApplied(groups: ArrayList<FilterModel>) {
        filters = groups
        // The sheet's groups, with their selections, replace the stored ones before the fetch.
        fetchCourses()
    }

    /** The courses of the chosen chips and filters; a range group sends its chosen bounds once one is set. */
    private fun fetchCourses() {
        // Only the first range group with a maxValue above 0 counts; if there is none, both bounds
        // are null.
        val range = filters.firstOrNull { it.type.equals("range", true) && it.maxValue > 0 }
        // Range groups add no ids; each other group adds the keys of its selectedIds.
        val filterIds = filters.filterNot { it.type.equals("range", true) }.flatMap { it.selectedIds.keys }
        load({
            // Ids are joined with commas, so chips 3 and 7 send "3,7". An empty list sends null
            // rather than an empty string.
            getCategoryCourses(categoryId, chips.selectedIds.joinToString(",").ifEmpty { null }, filterIds.joinToString(",").ifEmpty { null },
                range?.minValue, range?.maxValue)
        }) {
            courses.clearCourses()
            courses.appendCourses(it.courses)
            // The count shown is the answer's totalCount, not the number of courses in the list.
            findViewById<TextView>(R.id.tv_course_count).text = String.format("%d COURSES", it.totalCount)
        }
    }

    override fun onCourseClick(course: CourseBaseModel) {
        // Opens the course's screen with its name as the title and its id.
        startActivity(Intent(this, OnlineBatchDetailActivity::class.java)
            .putExtra("PARAM_COURSE_NAME", course.name)
            .putExtra("PARAM_COURSE_ID", course.id))
    }

    companion object {
        const val PARAM_CATEGORY_ID = "PARAM_CATEGORY_ID"

        fun createIntent(context: Context, categoryId: Int): Intent =
            Intent(context, CategoryListingActivity::class.java).putExtra(PARAM_CATEGORY_ID, categoryId)
    }
}
