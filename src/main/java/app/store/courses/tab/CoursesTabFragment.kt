/*
 * Shows one store tab's course list and lets the user re-query it through debounced search text, a
 * sort popup and a bottom sheet of filter and category checkboxes, while loading further pages as
 * the user scrolls. Every query goes to presenter.fetchCourses with the tab's category, the
 * selected sort id and the applied id sets. Results come back through onCoursesLoaded, which
 * replaces or extends the adapter's items and switches between the header, empty and no-connection
 * panels. The filter sheet edits pending id sets that are copied into the applied sets only when
 * Apply is pressed, so closing the sheet leaves the current query alone.
 */
package app.store.courses.tab

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.ResourceUtils
import app.ui.base.BaseFragment
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.varys.kagcs.R

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class CoursesTabFragment : BaseFragment(), CoursesView, CourseListAdapter.CourseClickListener, View.OnClickListener {

    companion object {
        /**
         * The tab is stored under "param_tab", and onAttach reads it back under the same key, so
         * the two keys must stay identical.
         */
        fun newInstance(tab: TabModel): CoursesTabFragment {
            val args = Bundle()
            args.putParcelable("param_tab", tab)

            val fragment = CoursesTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Injected in setUp, attached to this view there and detached in onDestroy; using it before
     * injection throws because the property is lateinit.
     */
    @Inject
    lateinit var presenter: CoursesPresenter<CoursesView>

    private var adapter: CourseListAdapter? = null
    private var tab: TabModel? = null

    private var sortMenu: PopupMenu? = null
    /**
     * Null means no sort has been picked yet; swipe refresh resets it to null, and the menu
     * listener compares against it to ignore a re-pick of the current option.
     */
    private var selectedSortId: Int? = null


    private var filterDialog: BottomSheetDialog? = null

    /**
     * Kept so onDestroy can dispose the debounced search subscription created in setUp.
     */
    private var searchDisposable: Disposable? = null
    /**
     * Receives raw search text from publishSearchQuery; it stays null until setUp runs, so queries
     * published earlier are dropped.
     */
    private var searchSubject: PublishSubject<String>? = null

    /**
     * Set to true by onFilterDialogDismiss when any applied id remains, and reset to false when
     * the sets become empty.
     */
    private var filtersApplied: Boolean = false

    /**
     * The applied sets are what every fetch sends; the pending sets are the sheet's working copy,
     * seeded from the applied sets each time the sheet opens.
     */
    private val appliedFilterIds = hashSetOf<Int>()
    private val pendingFilterIds = hashSetOf<Int>()
    private val appliedCategoryIds = hashSetOf<Int>()
    private val pendingCategoryIds = hashSetOf<Int>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_courses_tab, container, false)
        setUp(view)
        return view
    }

    /**
     * The subject is completed before the subscription is disposed, so no further query can reach
     * onSearchQuery once the presenter is detached below.
     */
    override fun onDestroy() {
        searchSubject?.onComplete()

        searchDisposable?.apply {
            if (!this.isDisposed) {
                this.dispose()
            }
        }

        presenter.onDetach()
        super.onDestroy()
    }


    /**
     * First load uses no sort or filters; setting touchDisabled makes onResume skip its own fetch,
     * so the list is not requested twice.
     */
    override fun onPermissionsDone() {
        presenter.fetchCourses(false, tab?.tabCategory)
        touchDisabled = true
    }

    /**
     * Empties the list and leaves only the no-connection panel with the given message visible.
     */
    override fun showConnectionError(message: String) {
        adapter?.clearCourses()
        view!!.findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_no_connection_msg).text = message
        view!!.findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
    }

    /**
     * Binds the views, injects the dependencies and sets up the debounced search
     */
    private fun setUp(view: View) {
        // Injection must come before presenter.onAttach, because presenter is lateinit and reading
        // it earlier would throw.
        unbinder = ButterKnife.bind(this, view)
        component.inject(this)
        presenter.onAttach(this)

        searchSubject = PublishSubject.create()
        // The debounce emits a query only after 750 ms with no new text: typing "a", "ab", "abc"
        // within that window produces a single "abc". Results are observed on the main thread
        // because onSearchQuery reaches the presenter and the views.
        searchDisposable = searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    onSearchQuery(it)
                }, {
                    onSearchError(it)
                })

        parentView = view as ViewGroup
    }

    /**
     * Initializing all the views
     */
    @SuppressLint("SetTextI18n")
    override fun initViews(view: View) {
        // Reads this.view, so it can only run after onCreateView has returned the inflated layout.
        adapter = CourseListAdapter(context!!, arrayListOf(), this)
        this.view!!.findViewById<RecyclerView>(R.id.rv_courses).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_courses).adapter = adapter

        this.view!!.findViewById<RecyclerView>(R.id.rv_courses).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Adding one turns the last visible index into a count: with 20 items and index 19
                // visible, position is 20, which equals the item count and asks for the next page.
                val position = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                val count = this@CoursesTabFragment.view!!.findViewById<RecyclerView>(R.id.rv_courses).adapter?.itemCount

                // A new page is requested only while no load is running and the presenter reports
                // more data, so fast scrolling near the end does not start duplicate loads.
                if (count != null && position == count && !presenter.isLoading() && presenter.isMoreAvailable()) {
                    // Refresh is false so the new page is appended; the current sort and applied
                    // filters are sent so that page matches the earlier ones.
                    presenter.fetchCourses(false, tab?.tabCategory, sortId = selectedSortId, filterIds = appliedFilterIds, categoryIds = appliedCategoryIds)
                }
            }
        })

        this.view!!.findViewById<ImageView>(R.id.iv_filter).setOnClickListener(this)
        // Swipe refresh drops the sort and all applied filters and reloads the first page without
        // them.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {

            // Reset all vars
            selectedSortId = null
            appliedFilterIds.clear()
            appliedCategoryIds.clear()

            // Reset sort menu
            val menu: Menu? = sortMenu?.menu
            // A null menu counts as size 0, so a tab without sort options skips the re-check.
            if (menu?.size() ?: 0 > 0) {
                // The first sort entry is the default, so it is checked again to match the reset
                // selectedSortId.
                menu?.getItem(0)?.isChecked = true
            }

            if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
                this.view!!.findViewById<View>(R.id.dot_view).visibility = View.GONE
            } else {
                this.view!!.findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
            }

            // Call presenter to refresh
            presenter.fetchCourses(true, tab?.tabCategory)

            // Stop the refresh view
            this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        }

        // An exception here, such as a sort entry with a null id, is logged, and the rest of
        // initViews still runs with whatever menu items were added.
        try {
            if (tab?.sortData != null) {
                if (!tab?.sortData.isNullOrEmpty() && tab?.sortData?.size ?: 0 > 0) {
                    this.view!!.findViewById<ImageView>(R.id.iv_sortType).visibility = View.VISIBLE

                    this.view!!.findViewById<ImageView>(R.id.iv_sortType).setOnClickListener(this)
                    sortMenu = PopupMenu(context, this.view?.findViewById<View>(R.id.iv_sortType))
                    // Each sort entry becomes a menu item whose item id is the entry's id; group 0
                    // is made exclusively checkable so only one option shows a check, and the
                    // first entry starts checked.
                    tab?.sortData?.forEachIndexed { index, sortData ->
                        sortMenu?.menu?.add(0, sortData.id!!, 0, sortData.name.toString())
                        sortMenu?.menu?.setGroupCheckable(0, true, true)

                        if (index == 0) {
                            sortMenu?.menu?.findItem(sortData.id!!)?.isChecked = true
                        }
                    }

                    // Because selectedSortId starts as null, even picking the already checked
                    // first entry triggers a fetch the first time; after that, re-picking the
                    // current option does nothing.
                    sortMenu?.setOnMenuItemClickListener { item: MenuItem? ->
                        if (selectedSortId != item?.itemId) {
                            selectedSortId = item?.itemId

                            if (!TextUtils.isEmpty(item?.title)) {
                                this.view!!.findViewById<TextView>(R.id.tv_sort_type).text = item?.title
                                item?.isChecked = true
                            }

                            val hashMap: HashMap<String, Any> = hashMapOf("sortingOption" to item?.title!!)
                            AnalyticsTracker.sendSortOptionEvent(activity!!, hashMap)

                            // Sorting reloads from the first page and keeps the applied filters.
                            presenter.fetchCourses(true, tab?.tabCategory, sortId = selectedSortId, filterIds = appliedFilterIds, categoryIds = appliedCategoryIds)
                        }

                        // Returning true marks the click as handled.
                        true
                    }

                    // Restores the icon tint that onClick switched to the primary colour when the
                    // popup opened.
                    sortMenu?.setOnDismissListener {
                        this.view!!.findViewById<ImageView>(R.id.iv_sortType).setColorFilter(ContextCompat.getColor(activity!!, R.color.colorSecondaryText))
                    }

                } else {
                    this.view!!.findViewById<ImageView>(R.id.iv_sortType).visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            ResourceUtils.logException(e)
        }

        // Also hides the filter icon when the tab has neither filters nor categories.
        buildFilterDialog()
    }

    /**
     * Called when the fragment is getting attached
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so tab is already set when setUp and initViews read it.
        arguments?.apply {
            tab = getParcelable("param_tab")
        }
    }

    /**
     * Called clicks of any views with id specified as view.id
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_sortType -> {
                // The sort icon is tinted while the popup is open; the popup's dismiss listener
                // resets it.
                this.view!!.findViewById<ImageView>(R.id.iv_sortType).setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                sortMenu?.show()
            }

            R.id.iv_filter -> {
                val hashMap: HashMap<String, Any> = hashMapOf()
                AnalyticsTracker.sendFilterClickEvent(activity!!, hashMap)
                // The filter sheet is rebuilt on every open, so it reflects the current applied
                // selection.
                showFilterDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches only if no earlier load was marked; after that, touchDisabled stays true and
        // later resumes do not reload.
        if (!touchDisabled) {

            presenter.fetchCourses(false, tab?.tabCategory, sortId = selectedSortId, filterIds = appliedFilterIds, categoryIds = appliedCategoryIds)
            touchDisabled = true
        }
    }

    /* Handling click on a course item */
    override fun onCourseClick(courseBaseModel: CourseBaseModel) {
        // Any exception while building or sending the analytics event is caught, so the detail
        // screen below still opens.
        try {
            val map: HashMap<String, Any> = hashMapOf()
            map["ACTION"] = "Store Course Item Click"
            map["courseId"] = courseBaseModel.id
            map["courseName"] = courseBaseModel.name!!

            // Students get PURCHASED or NEW from isPurchased; other users get IMPORTED or
            // NON-IMPORTED only when isOwn is 0, so their own courses carry no course_status.
            if (presenter.isStudent()) {
                map["course_status"] = if (courseBaseModel.isPurchased == AppConstants.YesNo.YES.value) {
                    "PURCHASED"
                } else {
                    "NEW"
                }
            } else {
                if(courseBaseModel.isOwn != null && courseBaseModel.isOwn == 0 ){
                    map["course_status"] = if (courseBaseModel.isReselling != null && courseBaseModel.isReselling == AppConstants.YesNo.YES.value) {
                        "IMPORTED"
                    } else {
                        "NON-IMPORTED"
                    }
                }
            }
            AnalyticsTracker.sendCourseClickEvent(requireContext(),map)
        }catch (e:Exception){

        }

        // The detail screen receives the course name and id as extras.
        startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", courseBaseModel.name)
                .putExtra("PARAM_COURSE_ID", courseBaseModel.id))
    }

    /**
     * A search refreshes the list with the current sort and applied filter arguments.
     */
    fun onSearchQuery(query: String) {
        // A new search reloads from the first page with the query, keeping the current sort and
        // applied filters.
        presenter.fetchCourses(true, tab?.tabCategory, query, sortId = selectedSortId, filterIds = appliedFilterIds, categoryIds = appliedCategoryIds)
    }


    fun onSearchError(error: Throwable) {
        error.printStackTrace()
    }


    /**
     * Entry point for search text; values pass through the debounced subject before reaching
     * onSearchQuery.
     */
    fun publishSearchQuery(query: String) {
        searchSubject?.onNext(query)
    }

    private fun showFilterDialog() {
        // Pending sets start as a copy of the applied sets, so the checkboxes open in their last
        // applied state.
        pendingFilterIds.clear()
        pendingFilterIds.addAll(appliedFilterIds)
        pendingCategoryIds.clear()
        pendingCategoryIds.addAll(appliedCategoryIds)

        buildFilterDialog()
        // Both calls do nothing when buildFilterDialog returned early and left filterDialog null.
        filterDialog?.setOnShowListener { dialog -> onFilterDialogShow(dialog) }
        filterDialog?.setOnDismissListener { dialog -> onFilterDialogDismiss(dialog) }
        filterDialog?.show()
    }


    private fun buildFilterDialog() {
        // With no filters and no categories, the icon is hidden and no dialog is built.
        if ((tab?.filters as List<NameId>).size == 0 && (tab?.categories as List<NameId>).size == 0) {
            view!!.findViewById<ImageView>(R.id.iv_filter).visibility = View.INVISIBLE

            return
        }

        filterDialog = BottomSheetDialog(activity!!)

        val dialogView = layoutInflater.inflate(R.layout.layout_bottom_sheet_n_options, null)
        // Clear all is offered only when something is already applied.
        if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
            dialogView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
        }

        if ((tab?.filters as List<NameId>).size == 0) {
            dialogView.findViewById<TextView>(R.id.tv_filter).visibility = View.GONE
        }

        if ((tab?.categories as List<NameId>).size == 0) {
            dialogView.findViewById<TextView>(R.id.tv_categories).visibility = View.GONE
        }

        dialogView.findViewById<LinearLayout>(R.id.ll_filters).removeAllViews()
        dialogView.findViewById<LinearLayout>(R.id.ll_categories).removeAllViews()

        tab?.filters?.forEach {
            // Filter rows go into ll_filters and category rows into ll_categories; each checkbox
            // tag holds the item id, which the change handlers read back as an Int.
            val filterItemView = layoutInflater.inflate(R.layout.layout_filter_item, dialogView as ViewGroup, false)
            filterItemView.findViewById<TextView>(R.id.tv_filter).text = it.name
            filterItemView.findViewById<CheckBox>(R.id.cb_filter).tag = it.id
            // The listener is set before isChecked is assigned, so checking a pending id also runs
            // onFilterCheckedChanged, which leaves the set unchanged but updates Clear all.
            filterItemView.findViewById<CheckBox>(R.id.cb_filter).setOnCheckedChangeListener({ button, isChecked ->
                onFilterCheckedChanged(dialogView, button, isChecked)
            })
            filterItemView.findViewById<CheckBox>(R.id.cb_filter).isChecked = pendingFilterIds.contains(it.id)
            dialogView.findViewById<LinearLayout>(R.id.ll_filters).addView(filterItemView)
        }


        tab?.categories?.forEach {
            val filterItemView = layoutInflater.inflate(R.layout.layout_filter_item, dialogView as ViewGroup, false)
            filterItemView.findViewById<TextView>(R.id.tv_filter).text = it.name
            filterItemView.findViewById<CheckBox>(R.id.cb_filter).tag = it.id
            filterItemView.findViewById<CheckBox>(R.id.cb_filter).setOnCheckedChangeListener({ button, isChecked ->
                onCategoryCheckedChanged(dialogView, button, isChecked)
            })
            filterItemView.findViewById<CheckBox>(R.id.cb_filter).isChecked = pendingCategoryIds.contains(it.id)
            dialogView.findViewById<LinearLayout>(R.id.ll_categories).addView(filterItemView)
        }


        // Closing clears the pending filter ids and dismisses; the applied sets and the current
        // list are unchanged.
        dialogView.findViewById<ImageView>(R.id.iv_close).setOnClickListener({
            pendingFilterIds.clear()
            filterDialog?.dismiss()
        })

        dialogView.findViewById<TextView>(R.id.tv_heading).text = "Filters"
        dialogView.findViewById<TextView>(R.id.tv_clear_all).text = "CLEAR ALL"
        // Clear all empties both pending sets and unchecks every row, and each uncheck runs the
        // change handlers; the applied sets change only when Apply is pressed.
        dialogView.findViewById<TextView>(R.id.tv_clear_all).setOnClickListener({
            pendingFilterIds.clear()
            pendingCategoryIds.clear()

            dialogView.findViewById<LinearLayout>(R.id.ll_filters).forEach { child ->
                child.findViewById<CheckBox>(R.id.cb_filter).isChecked = false
            }

            dialogView.findViewById<LinearLayout>(R.id.ll_categories).forEach { child ->
                child.findViewById<CheckBox>(R.id.cb_filter).isChecked = false
            }

            filtersApplied = false
        })

        // Pending ids replace the applied ids before the dismiss, so the dismiss listener sees the
        // new sets when it decides whether the dot is shown.
        dialogView.findViewById<Button>(R.id.btn_apply_filter).setOnClickListener {

            val hashMap: HashMap<String, Any> = hashMapOf("filterActions" to appliedCategoryIds)
            AnalyticsTracker.sendFilterAppliedEvent(activity!!,hashMap)
            // Mark filter changes and selections
            appliedFilterIds.clear()
            appliedFilterIds.addAll(pendingFilterIds)
            appliedCategoryIds.clear()
            appliedCategoryIds.addAll(pendingCategoryIds)

            pendingFilterIds.clear()
            pendingCategoryIds.clear()

            // Hide filter dialog
            filterDialog?.dismiss()

            // Applying filters reloads from the first page with the current sort.
            presenter.fetchCourses(true, tab?.tabCategory, sortId = selectedSortId, filterIds = appliedFilterIds, categoryIds = appliedCategoryIds)
        }


        // The built layout is attached only after all rows and listeners are in place.
        filterDialog?.setContentView(dialogView)
    }

    /**
     * Called when a filter checkbox is checked or unchecked
     * */
    private fun onFilterCheckedChanged(dialogView: View, button: CompoundButton, checked: Boolean) {
        // The tag was set to the filter id in buildFilterDialog.
        val filterId = button.tag as Int

        if (checked) {
            pendingFilterIds.add(filterId)
        } else {
            pendingFilterIds.remove(filterId)
        }


        // Clear all stays visible while either pending set holds an id.
        if (pendingFilterIds.isEmpty() && pendingCategoryIds.isEmpty()) {
            dialogView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE

        }
    }


    /**
     * Called when a category checkbox is checked or unchecked
     * */
    private fun onCategoryCheckedChanged(dialogView: View, button: CompoundButton, checked: Boolean) {
        // The tag was set to the category id in buildFilterDialog.
        val categoryId = button.tag as Int

        if (checked) {
            pendingCategoryIds.add(categoryId)
        } else {
            pendingCategoryIds.remove(categoryId)
        }

        if (pendingFilterIds.isEmpty() && pendingCategoryIds.isEmpty()) {
            dialogView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.tv_clear_all).visibility = View.VISIBLE
        }
    }

    fun onFilterDialogShow(dialog: DialogInterface?) {
        if (pendingFilterIds.isEmpty() && pendingCategoryIds.isEmpty()) {
            filtersApplied = false
        }

        // The filter icon is tinted while the sheet is open and reset on dismiss.
        view!!.findViewById<ImageView>(R.id.iv_filter).setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary))

    }


    fun onFilterDialogDismiss(dialog: DialogInterface?) {
        view!!.findViewById<ImageView>(R.id.iv_filter).setColorFilter(ContextCompat.getColor(activity!!, R.color.colorSecondaryText))

        // The dot under the filter icon marks that at least one filter or category is applied.
        if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
            filtersApplied = false
            view!!.findViewById<View>(R.id.dot_view).visibility = View.GONE
        } else {
            filtersApplied = true
            view!!.findViewById<View>(R.id.dot_view).visibility = View.VISIBLE
        }
    }

    override fun onCoursesLoaded(isRefresh: Boolean, courseList: CourseListModel.CourseList) {
        // Clearing the loading flag lets the scroll listener request the next page.
        presenter.setLoading(false)
        // A refresh replaces the list; a page load appends to it.
        if (isRefresh) {
            adapter?.clearCourses()
        }

        adapter?.appendCourses(courseList.courses)

        // The count comes from the server total, not the loaded items: totalCount 42 shows "42
        // COURSES" even when only 20 are loaded.
        val count = String.format("%d COURSES", courseList.totalCount)
        view!!.findViewById<TextView>(R.id.tv_course_count).text = count

        val listSize: Int = adapter?.courseList?.size ?: 0

        // When the list is empty, the header stays visible if filters or categories are applied
        // and is hidden otherwise.
        if (listSize == 0) {
            // Hide content since "no results found" is visible
            if (appliedFilterIds.isEmpty() && appliedCategoryIds.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.ll_header).visibility = View.GONE
            }

            view!!.findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
        } else {
            // Whether the header was INVISIBLE or GONE, it is made VISIBLE once the list has
            // items.
            if (view!!.findViewById<LinearLayout>(R.id.ll_header).visibility == View.INVISIBLE) {
                view!!.findViewById<LinearLayout>(R.id.ll_header).visibility = View.VISIBLE
            } else if (view!!.findViewById<LinearLayout>(R.id.ll_header).visibility == View.GONE) {
                view!!.findViewById<LinearLayout>(R.id.ll_header).visibility = View.VISIBLE
            }
            view!!.findViewById<LinearLayout>(R.id.ll_no_content).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_connection).visibility = View.GONE
        }
    }
}
