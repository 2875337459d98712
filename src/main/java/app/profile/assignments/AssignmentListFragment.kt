/*
 * Shows a profile tab's assignments in a list and lets the user narrow it with a bottom-sheet
 * filter of courses, batches, test type and time range. The presenter is attached in initViews and
 * calls back through the show methods, onListExhausted and the refreshing hooks. The filter sheet
 * is built once in initViews. Picks stay in the sheet's adapters and checkboxes until Apply copies
 * them into the applied sets, which fetchFilteredAssignments sends. Opening the sheet rebuilds its
 * lists from those applied sets, and dismissing it resets the time range and the test checkboxes.
 */
package app.profile.assignments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.varys.kagcs.R.id as ViewIds
import app.analytics.common.AnalyticsTracker
import app.common.util.DateUtils2 as CountTextUtils
import app.feature.performance.adapter.BatchFilterAdapter as SelectionAdapter
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.ui.base.BaseFragment
import app.ui.dialog.DatePickerDialogFragment
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Serves as both the view the presenter calls back into and the adapter's click listener. The
 * presenter is only attached inside initViews, so nothing should reach it earlier.
 */
class AssignmentListFragment : BaseFragment(), AssignmentListView, AssignmentAdapter.OnAssignmentClickListener {
    companion object {
        /**
         * Companion fields are shared by every instance, so a stored time range outlives this
         * fragment. Both 0 and -1 count as no range in hasActiveFilters, because only positive ids
         * pass its check.
         */
        var selectedTimeRangeId = 0
        var shouldRefreshList = false
        fun newInstance(metaData: MetaData?, tab: Tab) = AssignmentListFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BaseFragment.metaDataKey, metaData)
                putParcelable(BaseFragment.tabKey, tab)
            }
        }
    }

    /**
     * Type codes sent with the two extra fetches made in initViews.
     */
    private val activeAssignmentsType = 2
    private val submittedAssignmentsType = 3
    /**
     * Each Custom Date tap adds the current batch picks to this set; it is only ever added to.
     */
    private val pendingBatchIds = HashSet<Int>()
    /**
     * The applied sets hold what was last applied and are what fetchFilteredAssignments sends. The
     * adapters and checkboxes hold the in-sheet picks until Apply copies them here.
     */
    private val appliedBatchIds = HashSet<Int>()
    private val pendingCourseIds = HashSet<Int>()
    private val appliedCourseIds = HashSet<Int>()
    /**
     * Test type codes: 1 for online and 2 for offline, matching the two checkboxes.
     */
    private val appliedTestTypes = HashSet<Int>()
    /**
     * Clear All sets this flag. The next Apply sees it and runs resetFilters first, which sets it
     * back to false.
     */
    private var customDateSelected = false
    private var testTypeChanged = false
    /**
     * Working copy of the checked test types while the sheet is open. The checkbox listeners keep
     * it in step, and Apply rebuilds it from the box states before copying it into
     * appliedTestTypes.
     */
    private var testTypeSelections = HashSet<Int>()

    @Inject
    lateinit var presenter: AssignmentPresenter<AssignmentListView>
    private var assignmentAdapter: AssignmentAdapter? = null
    private var filterView: View? = null
    private var batchAdapter: SelectionAdapter? = null
    private var courseAdapter: SelectionAdapter? = null
    /**
     * Assigned in createFilterDialog, which initViews skips when there is no tab. Opening the
     * sheet before that assignment throws.
     */
    private lateinit var filterBottomSheet: BottomSheetDialog
    private var applyButton: Button? = null
    /**
     * Holds the section names Course, Date, Batches and Test that the tab's filters turn on.
     * Values are always 1; only the keys are read.
     */
    private var activeFilters: HashMap<String, Int>? = null
    private var headingView: TextView? = null
    private var closeButton: ImageView? = null
    /**
     * Working calendars used by the presets and the custom pickers; the date strings below are
     * what actually gets sent.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var timeRangeGroup: RadioGroup? = null
    /**
     * Formatted bounds passed to the presenter. Presets set only the start and leave the end null,
     * custom dates set both, and null passes through for an unset bound.
     */
    private var startDateText: String? = null
    private var endDateText: String? = null
    private var dateFormat: SimpleDateFormat? = null
    private var dateLayout: LinearLayout? = null
    private var testTypeLayout: LinearLayout? = null
    private var batchesRecycler: RecyclerView? = null
    private var coursesRecycler: RecyclerView? = null
    private var batchesViewMore: TextView? = null
    private var batchesCountView: TextView? = null
    private var coursesViewMore: TextView? = null
    private var coursesCountView: TextView? = null
    private var clearAllButton: Button? = null
    private var allSelected = false
    /**
     * Cleared by onListExhausted. Pull-to-refresh then redraws the empty state.
     */
    private var hasMoreData = true
    private var onlineTestCheckBox: CheckBox? = null
    private var offlineTestCheckBox: CheckBox? = null
    /**
     * Run by the sheet's show listener to put each list back to its applied state. Each stays null
     * until its section is set up, so a hidden section is skipped.
     */
    private var coursesShowAction: (() -> Unit)? = null
    private var batchesShowAction: (() -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun showAssignments(batches: ArrayList<AssignmentModel>) {
        updateEmptyState(true)
        assignmentAdapter?.addItems(batches)
    }

    override fun showCourses(Courses: ArrayList<CourseModel>) {
        // The toggle shows only when there are more than five courses: 6 shows it, 5 hides it. Its
        // label is reset to the collapsed text on every load.
        coursesViewMore?.visibility = if (Courses.size > 5) View.VISIBLE else View.GONE
        coursesViewMore?.text = getString(R.string.view_more)

        val dtoList = Courses.map {
            // A null course name throws here. Each DTO carries the name as its label, null as its
            // second field, and the course id.
            MyBottomSheetDTO(it.name!!, null, it.id)
        }
        courseAdapter?.setItems(ArrayList(dtoList))
    }

    override fun showBatches(batches: ArrayList<BatchProgressModel>) {
        batchesViewMore?.visibility = if (batches.size > 5) View.VISIBLE else View.GONE
        batchesViewMore?.text = getString(R.string.view_more)

        val dtoList = batches.map {
            MyBottomSheetDTO(it.name!!, null, it.batchId)
        }
        batchAdapter?.setItems(ArrayList(dtoList))

        // Rebinds the batch section, so it becomes visible on every load, even when the tab's
        // filters did not turn it on.
        setupBatchesSection()
    }

    /**
     * Same path as showAssignments; results of a filtered fetch also go through addItems.
     */
    override fun showFilteredAssignments(batches: ArrayList<AssignmentModel>) {
        updateEmptyState(true)

        assignmentAdapter?.addItems(batches)
    }

    /**
     * userId falls back to -1 without metadata, and getTab() must be non-null here. Marking the
     * data loaded stops initViews from fetching again.
     */
    override fun reloadAssignments() {
        presenter.fetchAssignments(getMetaData()?.userId ?: -1,
            getTab()!!.tabCategory)
        setDataLoaded(true)
    }

    /**
     * Called when the presenter has nothing more. The flag is cleared and the empty view is drawn
     * for the current filters before the list is emptied.
     */
    override fun onListExhausted() {
        hasMoreData = false
        updateEmptyState(false)

        assignmentAdapter?.clearItems()
    }

    override fun initViews(view: View) {
        // Injection and attach run first so the presenter is ready before any fetch below.
        attachPresenter()
        // Without a tab nothing else is set up, including the filter sheet.
        getTab() ?: return

        // Pull-to-refresh reloads the unfiltered list and wipes both the sheet's widgets and the
        // applied filters. The next fetch and the next opening of the sheet therefore start with
        // no filters.
        this.view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)!!.setOnRefreshListener {
            presenter.fetchAssignments(getMetaData()?.userId ?: -1, getTab()!!.tabCategory)
            resetFilterViews()
            resetFilters()
            shouldRefreshList = true
            setAdapterLoading(false)

            // When the list has already run out, the empty state is redrawn now that filters are
            // cleared, so it shows the no-assignments message rather than the filtered one.
            if (!hasMoreData) updateEmptyState(false)
        }

        batchAdapter = SelectionAdapter()
        courseAdapter = SelectionAdapter()
        // Order matters. parseFilters must fill activeFilters before setupFilterSections reads it,
        // and the adapters, calendars and date format must exist before the sections bind them.
        activeFilters = HashMap()
        getTab()?.filters?.let { parseFilters(it) }

        if (getTab()?.filters == null) setAdapterLoading(false)

        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        // Locale.ENGLISH keeps the formatted dates independent of the device locale.
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)
        setupFilterSections()

        // The lambda given to the adapter opens the filter sheet whenever the adapter invokes it.
        assignmentAdapter = AssignmentAdapter {
            showFilterSheet()
        }
        assignmentAdapter?.setClickListener(this)

        this.view?.findViewById<RecyclerView>(ViewIds.rv_assignment)!!
            .layoutManager = LinearLayoutManager(requireContext())
        this.view?.findViewById<RecyclerView>(ViewIds.rv_assignment)!!
            .adapter = assignmentAdapter

        // Fetches during setup only for a visible tab that has not loaded yet; reloadAssignments
        // then marks it loaded.
        if (isVisibleToUser && !isDataLoaded())
            reloadAssignments()

        setAdapterLoading(false)
        // Two more fetches, with type codes 2 and 3, run every time the views are set up.
        fetchActiveAssignments()
        fetchSubmittedAssignments()
    }

    private fun fetchActiveAssignments() {
        presenter.fetchActiveAssignments(getMetaData()?.userId ?: -1, activeAssignmentsType)
    }

    private fun fetchSubmittedAssignments() {
        presenter.fetchSubmittedAssignments(getMetaData()?.userId ?: -1, submittedAssignmentsType)
    }

    /**
     * Clears only the widgets; the applied sets keep their contents. clearCheck reports -1 to the
     * time-range listener, which matches no branch, so the date strings stay as they were. A
     * failure is logged, not thrown.
     */
    private fun resetFilterViews() {
        batchAdapter?.clearSelection()
        courseAdapter?.clearSelection()

        checkBoxReset(offlineTestCheckBox)
        checkBoxReset(onlineTestCheckBox)

        try {
            timeRangeGroup?.clearCheck()
        } catch (ex: java.lang.Exception) {
            ResourceUtils.logException(ex)
        }
    }

    private fun checkBoxReset(checkBox: CheckBox?) {
        // Unchecking fires the box's checked-change listener when the state really changes, which
        // drops its code from testTypeSelections.
        checkBox?.isChecked = false
        checkBox?.isSelected = false
    }

    /**
     * Only the sets named here are cleared. pendingBatchIds keeps its contents.
     */
    private fun resetFilters() {
        appliedCourseIds.clear()
        appliedBatchIds.clear()
        appliedTestTypes.clear()
        // 0 counts as no time range in hasActiveFilters.
        selectedTimeRangeId = 0
        customDateSelected = false

        startDateText = null
        endDateText = null
    }

    private fun createFilterDialog() {
        // Creates the sheet and every widget it holds. The section setups later look views up in
        // filterView, so this has to run first.
        filterView = layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)
        filterBottomSheet = BottomSheetDialog(context!!)
        closeButton = filterView?.findViewById(R.id.iv_close)
        headingView = filterView?.findViewById(R.id.tv_heading)
        applyButton = filterView?.findViewById(R.id.btn_apply_payment_filter)
        dateLayout = filterView?.findViewById(R.id.ll_date)
        batchesCountView = filterView?.findViewById(R.id.tv_batches_count)
        coursesCountView = filterView?.findViewById(R.id.tv_Courses_count)
        timeRangeGroup = filterView?.findViewById(R.id.rg_time_group)
        testTypeLayout = filterView?.findViewById(R.id.testTypeHolder)
        clearAllButton = filterView?.findViewById(R.id.tv_clear_all_button)
        offlineTestCheckBox = filterView?.findViewById(R.id.chk_offlinetest)
        onlineTestCheckBox = filterView?.findViewById(R.id.chk_onlinetest)

        filterBottomSheet.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet =
                d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // Opens the sheet fully expanded. The two show actions then restore course and batch
            // state from the applied sets, courses first.
            bottomSheet?.let { BottomSheetBehavior.from(it) }?.state = BottomSheetBehavior.STATE_EXPANDED
            coursesShowAction?.invoke()
            batchesShowAction?.invoke()
        }

        bindTestCheckBoxes()

        // the applied filters are reset on the next apply
        clearAllButton?.setOnClickListener {
            setCustomDateSelected(true)
            resetFilterViews()
        }

        closeButton?.setOnClickListener {
            filterBottomSheet.dismiss()
        }

        // Apply copies the sheet's state into the applied sets and fetches. After Clear All,
        // resetFilters runs first and drops the stored dates and time range before the fresh picks
        // are copied in.
        applyButton?.setOnClickListener {
            if (hasCustomDate()) resetFilters()
            collectTestTypeSelections()

            appliedTestTypes.clear()
            for (type in testTypeSelections) {
                appliedTestTypes.add(type)
            }
            setTestTypeChanged(true)

            // With no radio checked, RadioGroup returns -1, which hasActiveFilters treats as no
            // range. A checked preset or Custom Date gives its positive view id.
            selectedTimeRangeId = timeRangeGroup?.checkedRadioButtonId!!

            //Batches
            appliedBatchIds.clear()
            batchAdapter?.getSelectedIds()?.let { appliedBatchIds.addAll(it) }

            //Courses
            appliedCourseIds.clear()
            courseAdapter?.getSelectedIds()?.let { appliedCourseIds.addAll(it) }

            // Called here for its side effect of setting the adapter's loading state; applyFilters
            // calls it again.
            hasActiveFilters()
            applyFilters()
            filterBottomSheet.dismiss()
        }

        // Dismissing the sheet by any route re-checks the stored time range and resets the test
        // boxes to the applied types, so unapplied picks do not carry over. Re-checking a preset
        // also recomputes startDateText from the current time.
        filterBottomSheet.setOnDismissListener {
            try {
                timeRangeGroup?.check(selectedTimeRangeId)
            } catch (ex: java.lang.Exception) {
                ResourceUtils.logException(ex)
            }

            testTypeSelections.clear()
            isTestTypeChanged()
            // Setting each box fires its checked-change listener when its state changes, which
            // refills testTypeSelections.
            restoreTestTypeChecks()
        }

        filterBottomSheet.setContentView(filterView!!)
    }

    /**
     * Each section is shown only when the tab's filters named it. setupBatchesSection can also run
     * again later from showBatches.
     */
    private fun setupFilterSections() {
        createFilterDialog()

        if (activeFilters?.containsKey("Course")!!) {
            setupCoursesSection()
        }
        if (activeFilters?.containsKey("Date")!!) {
            setupDateSection()
        }
        if (activeFilters?.containsKey("Batches")!!) {
            setupBatchesSection()
        }
        if (activeFilters?.containsKey("Test")!!) {
            bindTestTypeViews()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupCoursesSection() {
        val coursesLayout =
            filterView?.findViewById<LinearLayout>(R.id.courses_layout)
        coursesLayout!!.visibility = View.VISIBLE
        val allCoursesSelect = filterView?.findViewById<TextView>(R.id.tv_courses_select_all)
        allCoursesSelect?.setOnClickListener {
            if (allSelected) {
                // The adapter change is posted to run after this click handler returns, while the
                // label and flag change at once.
                Handler().post { courseAdapter?.deselectAll() }
                allCoursesSelect?.text = getString(R.string.select_all)
                allSelected = false
            } else {
                Handler().post { courseAdapter?.selectAll() }
                allCoursesSelect?.text = getString(R.string.deselect_all)
                allSelected = true
            }
        }

        // The adapter reports count and select-all changes back here, so the count label and the
        // select-all label follow the adapter's own state.
        courseAdapter?.setInteractionListener(object : SelectionAdapter.BatchInteractionListener {
            override fun onSelectedCountChanged(count: Int) {
                coursesCountView?.text =
                    CountTextUtils.courseCountText(
                        requireContext(), count
                    )
            }

            override fun onSelectAllChanged(isAllSelected: Boolean) {
                allSelected = isAllSelected
                if (isAllSelected) {
                    allCoursesSelect?.text = "Unselect All"
                } else {
                    allCoursesSelect?.text = "Select All"
                }
            }
        })

        coursesRecycler = filterView?.findViewById(R.id.rv_courses)
        // Nested scrolling is turned off so the list moves with the sheet rather than scrolling on
        // its own.
        coursesRecycler?.isNestedScrollingEnabled = false
        coursesRecycler?.adapter = courseAdapter

        coursesViewMore = filterView?.findViewById<TextView>(R.id.tv_courses_view_more_less)!!
        // The label text serves as the state. It is compared with the literal VIEW MORE, then the
        // label and the adapter's expanded state flip together.
        coursesViewMore?.setOnClickListener {
            if (coursesViewMore?.text.toString() == "VIEW MORE") {
                coursesViewMore?.text = "VIEW LESS"
            } else {
                coursesViewMore?.text = "VIEW MORE"
            }
            courseAdapter?.toggleExpanded()
        }
        // The show listener from createFilterDialog runs this after expanding the sheet.
        coursesShowAction = {
            if (allSelected) {
                allCoursesSelect?.text = getString(R.string.deselect)
            } else {
                allCoursesSelect?.text = getString(R.string.select_all)
            }

            // The sheet always reopens with the stored selection and a collapsed list, dropping
            // picks that were never applied. Courses restore from appliedCourseIds, batches from
            // appliedBatchIds.
            courseAdapter?.clearSelection()

            // then apply previously selected courses
            courseAdapter?.applySelection(appliedCourseIds)
            if (courseAdapter?.isExpanded()!!) {
                courseAdapter?.toggleExpanded()
            }
            coursesViewMore?.text = "VIEW MORE"
            coursesCountView?.text = CountTextUtils.courseCountText(
                requireContext(), appliedCourseIds.size
            )
        }
    }

    /**
     * Taps edit appliedTestTypes directly: 1 for online, 2 for offline. Apply later clears that
     * set and refills it from the box states, and dismissing the sheet resets the boxes from it.
     */
    private fun bindTestTypeViews() {
        testTypeLayout?.visibility = View.VISIBLE

        offlineTestCheckBox?.setOnClickListener {
            if (offlineTestCheckBox!!.isChecked) {
                appliedTestTypes.add(2)
            } else {
                appliedTestTypes.remove(2)
            }
        }
        onlineTestCheckBox?.setOnClickListener {
            if (onlineTestCheckBox!!.isChecked) {
                appliedTestTypes.add(1)
            } else {
                appliedTestTypes.remove(1)
            }
        }

    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun setupBatchesSection() {
        val batchLayout = filterView?.findViewById<LinearLayout>(R.id.batches_layout)
        batchLayout!!.visibility = View.VISIBLE

        val allBatchesSelect = filterView?.findViewById<TextView>(R.id.tv_select_all)
        allBatchesSelect?.setOnClickListener {
            if (allSelected) {
                Handler().post { batchAdapter?.deselectAll() }
                allBatchesSelect.text = getString(R.string.select_all)
                allSelected = false
            } else {
                Handler().post { batchAdapter?.selectAll() }
                allBatchesSelect.text = getString(R.string.deselect)
                allSelected = true
            }
        }

        // Same wiring as the course section, using the batch count text.
        batchAdapter?.setInteractionListener(object : SelectionAdapter.BatchInteractionListener {
            override fun onSelectedCountChanged(count: Int) {
                batchesCountView?.text =
                    CountTextUtils.batchCountText(
                        requireContext(), count
                    )
            }

            override fun onSelectAllChanged(isAllSelected: Boolean) {
                allSelected = isAllSelected
                if (isAllSelected) {
                    allBatchesSelect?.text = "Unselect All"
                } else {
                    allBatchesSelect?.text = "Select All"
                }
            }
        })
        batchesRecycler = filterView?.findViewById(R.id.rv_Batches)
        batchesRecycler?.isNestedScrollingEnabled = false
        batchesRecycler?.adapter = batchAdapter

        batchesViewMore = filterView?.findViewById<TextView>(R.id.tv_view_more_less)!!
        batchesViewMore?.setOnClickListener {
            if (batchesViewMore!!.text.toString() == "VIEW MORE") {
                batchesViewMore?.text = "VIEW LESS"
            } else {
                batchesViewMore?.text = "VIEW MORE"
            }
            batchAdapter?.toggleExpanded()
        }
        // The show listener from createFilterDialog runs this after the courses action. showBatches
        // calls this method again on every batch load, so this action is reassigned each time.
        batchesShowAction = {
            if (allSelected) {
                allBatchesSelect?.text = getString(R.string.deselect)
            } else {
                allBatchesSelect?.text = getString(R.string.select_all)
            }

            batchAdapter?.clearSelection()

            // then apply previously selected batches
            batchAdapter?.applySelection(appliedBatchIds)
            if (batchAdapter?.isExpanded()!!) {
                batchAdapter?.toggleExpanded()
            }

            //Restore the selection for Time Range
            try {
                // Checking the stored id fires the date listener, so a preset's start date is
                // recomputed from now each time the sheet opens.
                timeRangeGroup?.check(selectedTimeRangeId)
            } catch (ex: java.lang.Exception) {
                ResourceUtils.logException(ex)
            }

            batchesViewMore?.text = "VIEW MORE"
            batchesCountView?.text = CountTextUtils.batchCountText(
                requireContext(), appliedBatchIds.size
            )
        }
        // Replaces the close listener set in createFilterDialog with one that does the same thing.
        closeButton?.setOnClickListener { filterBottomSheet.dismiss() }
    }

    @SuppressLint("SetTextI18n")
    private fun setupDateSection() {
        dateLayout?.visibility = View.VISIBLE
        timeRangeGroup?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_btn_1_month -> {
                    // endDate is set to now, but only startDateText is derived from these
                    // calendars.
                    startDate?.timeInMillis = System.currentTimeMillis()
                    startDate?.add(Calendar.DAY_OF_YEAR, -30)
                    endDate?.timeInMillis = System.currentTimeMillis()
                    startDateText = dateFormat?.format(startDate?.time)
                    endDateText = null
                }

                R.id.radio_btn_3_months -> {
                    startDate?.timeInMillis = System.currentTimeMillis()
                    startDate?.add(Calendar.DAY_OF_YEAR, -90)
                    endDate?.timeInMillis = System.currentTimeMillis()
                    startDateText = dateFormat?.format(startDate?.time)
                    endDateText = null
                }

                R.id.radio_btn_one -> {
                    startDate?.timeInMillis = System.currentTimeMillis()
                    startDate?.add(Calendar.DAY_OF_YEAR, -7)
                    endDate?.timeInMillis = System.currentTimeMillis()
                    startDateText = dateFormat?.format(startDate?.time)
                    endDateText = null
                }

                R.id.radio_btn_two -> {
                    startDate?.timeInMillis = System.currentTimeMillis()
                    startDate?.add(Calendar.DAY_OF_YEAR, -14)
                    endDate?.timeInMillis = System.currentTimeMillis()
                    startDateText = dateFormat?.format(startDate?.time)
                    endDateText = null
                }

                R.id.radio_btn_zero -> {
                    startDateText = null
                    endDateText = null
                }
            }
        }

        val radioBtnOne = filterView?.findViewById<RadioButton>(R.id.radio_btn_one)
        val radioBtnTwo = filterView?.findViewById<RadioButton>(R.id.radio_btn_two)
        val radioBtnThree = filterView?.findViewById<RadioButton>(R.id.radio_btn_three)
        val radioBtn1Month = filterView?.findViewById<RadioButton>(R.id.radio_btn_1_month)
        val radioBtn3Months = filterView?.findViewById<RadioButton>(R.id.radio_btn_3_months)

        headingView?.text = "Filter"
        radioBtnOne?.text = "Last 7 days"
        radioBtnTwo?.text = "Last 14 days"
        radioBtn1Month?.text = "Last 1 Month"
        radioBtn3Months?.text = "Last 3 Months"
        radioBtnThree?.text = "Custom Date"

        // Custom Date saves the current batch picks, starts the two-step picker and closes the
        // sheet. Closing runs the dismiss listener, which re-checks the previously stored time
        // range.
        radioBtnThree?.setOnClickListener {
            batchAdapter?.getSelectedIds()?.let { pendingBatchIds.addAll(it) }
            showStartDatePicker(it.id)
            filterBottomSheet.dismiss()
        }

        try {
            // Restores the stored range when the section is set up. A preset id also recomputes
            // its start date through the listener above.
            timeRangeGroup?.check(selectedTimeRangeId)
        } catch (ex: java.lang.Exception) {
            ResourceUtils.logException(ex)
        }
    }

    private fun setCustomDateSelected(b: Boolean) {
        customDateSelected = b
    }

    private fun hasCustomDate() = customDateSelected

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_student_assignment, container, false)
    }

    private fun attachPresenter() {
        // Injection must finish before the presenter field is touched.
        component.inject(this)
        presenter.attachView(this)
    }

    private fun setAdapterLoading(isLoading: Boolean) {
        assignmentAdapter?.setLoading(isLoading)
    }

    /**
     * Keys are matched by substring, so any key containing batchIdColl turns on Batches, for
     * example. Every key must be non-null. An empty list only stops the loading indicator.
     */
    private fun parseFilters(filters: ArrayList<SubTabFilter>) {
        if (filters.isEmpty()) {
            setAdapterLoading(false)
            return
        }
        for (filter in filters) {
            if (filter.key?.contains("dateRange")!!) activeFilters?.put("Date", 1)
            if (filter.key?.contains("testType")!!) activeFilters?.put("Test", 1)
            if (filter.key?.contains("batchIdColl")!!) activeFilters?.put("Batches", 1)
            if (filter.key?.contains("courses")!!) activeFilters?.put("Course", 1)
        }
    }

    override fun showRefreshing() {
        // showRefreshing needs the view to exist; hideRefreshing does nothing when there is no
        // view.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)!!.apply {
            if (!isRefreshing) setRefreshing(true)
        }
    }

    override fun hideRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)?.apply {
            if (isRefreshing) setRefreshing(false)
        }
    }

    private fun isTestTypeChanged():Boolean {
        return testTypeChanged
    }

    private fun setTestTypeChanged(changed: Boolean) {
        testTypeChanged = changed
    }

    /**
     * With no batch, course or test type and no positive range, both date strings are dropped
     * before the fetch.
     */
    private fun applyFilters() {
        if (!hasActiveFilters()) {
            endDateText = null
            startDateText = null
        }
        fetchFilteredAssignments()
    }

    private fun fetchFilteredAssignments() {
        // Sends the applied sets and date strings as they stand now; null passes through for an
        // unset bound.
        presenter.fetchFilteredAssignments(getMetaData()?.userId?:-1,
            getTab()!!.tabCategory,
            appliedBatchIds,
            appliedCourseIds,
            startDateText,
            endDateText,
            appliedTestTypes
        )
    }

    /**
     * Besides returning the answer, this sets the adapter's loading state to match. Example:
     * applied test types {1} gives true and turns loading on, while a time range of -1 on its own
     * gives false.
     */
    private fun hasActiveFilters(): Boolean {
        if (appliedBatchIds.size > 0
            || selectedTimeRangeId > 0
            || appliedCourseIds.size > 0
            || appliedTestTypes.size > 0
        ) {
            setAdapterLoading(true)
            return true
        }
        setAdapterLoading(false)
        return false
    }

    override fun onAssignmentClicked(assignmentModel: AssignmentModel) {
        // Items without a deeplink do nothing when tapped.
        assignmentModel.deeplink?.let {
            DeeplinkHandler.openDeeplink(requireContext(), it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateEmptyState(show: Boolean) {
        val rvAssignments = view?.findViewById<RecyclerView>(ViewIds.rv_assignment)
        if (show) {
            rvAssignments!!.visibility = View.VISIBLE
            view?.findViewById<View>(ViewIds.empty_view)!!.visibility = View.GONE
        } else {
            view?.findViewById<View>(ViewIds.empty_view)!!.visibility = View.VISIBLE
            // Each hasActiveFilters call here also updates the adapter's loading state.
            if(hasActiveFilters())
                rvAssignments!!.visibility = View.VISIBLE
            else
                rvAssignments!!.visibility = View.GONE

            if (!hasActiveFilters()) {
                view?.findViewById<ImageView>(ViewIds.imageView)!!
                    .setImageDrawable(ResourceUtils.getDrawable(
                        R.drawable.empty_state_drawable,
                        requireContext()))

                if (presenter.isTutor()) {
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text = "${getMetaData()?.name} has not submitted any assigned assignment yet!"
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text = "${getMetaData()?.name} has not been assigned any assignment(s) yet!"
                }
                else if (presenter.isParent()) {
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text = "Your ward has not been assigned any assignment(s) yet!"
                } else {
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text = "You have not been assigned any assignments yet!"
                    view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text = "You have not been assigned any assignment(s) yet!"
                }
            } else {
                view?.findViewById<TextView>(ViewIds.empty_view_text)!!.text = "Your filters returned no results. Pull down to refresh and try changing your filters.\n"
                view?.findViewById<ImageView>(ViewIds.imageView)!!.setImageDrawable(ResourceUtils.getDrawable(
                    R.drawable.filtered_empty_state,
                    requireContext()))
            }
        }
    }

    private fun showStartDatePicker(viewId: Int) {
        // The start picker opens on today, bounded from the epoch to now. Choosing a date writes
        // the year, month and day into startDate, keeping its time of day, then opens the end
        // picker.
        val startDatePickerFragment = DatePickerDialogFragment()
        startDatePickerFragment.setTitle("Start Date")
        val calendar = Calendar.getInstance()
        startDatePickerFragment.setDate(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE))
        startDatePickerFragment.setMinDate(0)
        startDatePickerFragment.setMaxDate(System.currentTimeMillis())
        startDatePickerFragment.setOnDateSetListener { year, month, day ->
            startDate?.set(Calendar.YEAR, year)
            startDate?.set(Calendar.MONTH, month)
            startDate?.set(Calendar.DATE, day)
            showEndDatePicker(viewId)
        }
        startDatePickerFragment.show(fragmentManager!!, DatePickerDialogFragment.TAG)
    }

    private fun showEndDatePicker(viewId: Int) {
        val endDatePickerFragment = DatePickerDialogFragment()
        endDatePickerFragment.setTitle("End Date")
        val calendar = Calendar.getInstance()
        endDatePickerFragment.setDate(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE))

        // The end picker cannot go before the chosen start or past now.
        endDatePickerFragment.setMinDate(startDate!!.timeInMillis)
        endDatePickerFragment.setMaxDate(System.currentTimeMillis())
        endDatePickerFragment.setOnDateSetListener { year, month, day ->
            endDate?.set(Calendar.YEAR, year)
            endDate?.set(Calendar.MONTH, month)
            endDate?.set(Calendar.DATE, day)
            // Both bounds are formatted, and the Custom Date radio id is stored as the time range,
            // so hasActiveFilters counts it and the sheet reopens with it checked. The fetch goes
            // out directly, without Apply, so the applied sets keep what was applied before.
            startDateText = dateFormat?.format(startDate?.time)
            endDateText = dateFormat?.format(endDate?.time)
            selectedTimeRangeId = viewId
            setAdapterLoading(true)
            fetchFilteredAssignments()
        }
        endDatePickerFragment.show(fragmentManager!!, DatePickerDialogFragment.TAG)
    }

    private fun showFilterSheet() {
        // Logs an analytics event each time the sheet is opened.
        trackEvent("ProfileAssignmentFilterClick")
        filterBottomSheet.show()
    }

    private fun collectTestTypeSelections() {
        // Rebuilds the working set from the box states, 1 for online and 2 for offline. Both boxes
        // must exist.
        testTypeSelections.clear()

        if (onlineTestCheckBox?.isChecked!!)
            testTypeSelections.add(1)

        if (offlineTestCheckBox?.isChecked!!)
            testTypeSelections.add(2)
    }


    private fun bindTestCheckBoxes() {

        // Keeps testTypeSelections in step with each box as it changes, including changes made in
        // code by restoreTestTypeChecks and checkBoxReset.
        onlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) testTypeSelections.add(1)
            else testTypeSelections.remove(1)
        }

        offlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) testTypeSelections.add(2)
            else testTypeSelections.remove(2)
        }
    }


    private fun restoreTestTypeChecks() {
        // Sets each box from the applied set. For example, applied {2} leaves online unchecked and
        // offline checked.
        onlineTestCheckBox?.isChecked = appliedTestTypes.contains(1)
        offlineTestCheckBox?.isChecked = appliedTestTypes.contains(2)
    }


    private fun trackEvent(event: String) {
        // Sends a single ACTION entry with the user id, which is -1 when there is no metadata.
        val userId = getMetaData()?.userId ?: -1
        AnalyticsTracker.track(
            requireContext(),
            HashMap<String, Any>().apply {
                put("ACTION", event)
            },
            userId
        )
    }
}
