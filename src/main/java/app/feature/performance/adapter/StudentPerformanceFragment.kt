/*
 * Shows a student's performance list from PerformancePresenter and lets the user narrow it with a
 * bottom-sheet filter by date range, batches, courses and test type. initViews first asks for the
 * unfiltered list. It then records in activeFilters which filter kinds the sub-tab offers, builds
 * the sheet, and turns on only those sections; the batch and course sections are wired later, when
 * the presenter calls back with their items. The sheet's controls hold a draft, and Apply copies
 * that draft into the applied state (selectedBatchIds, selectedCourseIds, testTypes, the dates,
 * checkedTimeRangeId) that fetchPerformanceData sends. Showing and closing the sheet put its
 * controls back to the applied state, while filterPending marks that the last request was the
 * unfiltered one.
 */
package app.feature.performance.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.AnalyticsTracker
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ResourceUtils
import app.ui.base.BaseFragment
import app.feature.performance.adapter.BatchFilterAdapter.BatchInteractionListener
import app.feature.performance.adapter.PerformanceAdapter.ChartCallback
import app.feature.performance.adapter.PerformanceAdapter.TestClickListener
import app.ui.dialog.DatePickerDialogFragment
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_student_performance_child.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

class StudentPerformanceFragment : BaseFragment(), PerformanceView {

    /**
     * Injected in attachPresenter from onCreateView, so it is not available before the view is
     * created.
     */
    @Inject
    lateinit var presenter: PerformancePresenter<PerformanceView>

    /**
     * Receives the batch ids ticked in the sheet at the moment Custom Date is clicked.
     */
    private val datePickerBatchIds = HashSet<Int>()
    private val pendingBatchIds = HashSet<Int>()
    /**
     * Applied test-type codes sent with each filtered fetch. Apply replaces them from
     * pendingTestTypes, and the click listeners in setupTestTypeFilter also change them directly.
     */
    private val testTypes = HashSet<Int>() // 1 = ONLINE ; 2 = OFFLINE ; 3 = PRACTICE
    /**
     * Applied batch ids sent to the presenter. Apply fills them from batchesAdapter, and they are
     * pushed back into the adapter each time the sheet is shown.
     */
    private val selectedBatchIds = HashSet<Int>()
    /**
     * Applied course ids, handled like selectedBatchIds but through coursesAdapter.
     */
    private val selectedCourseIds = HashSet<Int>()
    /**
     * Draft test types that mirror the check boxes through their checked-change listeners;
     * collectTestTypes rebuilds this set from the boxes on Apply.
     */
    private var pendingTestTypes = HashSet<Int>()

    private var showAll = true
    /**
     * One flag serves both the batches and the courses Select All links, so toggling either one
     * decides what the other's next tap does.
     */
    private var allSelected = false
    /**
     * Set by Clear All and reset to false whenever the sheet is shown. When it is true on Apply,
     * clearFilters drops the old applied state before the sheet's values are copied in.
     */
    private var filterChanged = false
    /**
     * True after loadPerformance or a pull to refresh asks for the unfiltered list, and false once
     * fetchPerformanceData sends a filtered request. While it is true, showing the sheet clears
     * its controls and showPerformance skips hasAnyFilter.
     */
    private var filterPending = false

    /**
     * Category codes passed to presenter.fetchBatches and presenter.fetchCourses.
     */
    private val batchesCategory = 2
    private val coursesCategory = 3

    /**
     * Date bounds in the R.string.date_format pattern that are sent to the presenter. Null means
     * no bound on that side; the preset ranges set only startDate.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Working calendars for the presets and the two pickers. The end picker takes its opening date
     * and its minimum from startCalendar.
     */
    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null
    private var dateFormat: SimpleDateFormat? = null

    /**
     * Filter kinds the sub-tab offers, keyed "Date", "Test", "Batches" and "Course". Only the
     * presence of a key is read, never its value.
     */
    private var activeFilters: HashMap<String, Int>? = null

    private var performanceAdapter: PerformanceAdapter? = null
    private var batchesAdapter: BatchFilterAdapter? = null
    private var coursesAdapter: BatchFilterAdapter? = null

    /**
     * Created in initFilterSheet, which setupFilterTabs calls before any section registers
     * listeners on it.
     */
    private lateinit var filterBottomSheet: BottomSheetDialog

    private var filterSheetView: View? = null
    private var timeRadioGroup: RadioGroup? = null
    private var dateLayout: LinearLayout? = null
    private var headingText: TextView? = null
    private var batchesCountText: TextView? = null
    private var coursesCountText: TextView? = null
    private var applyButton: Button? = null
    private var clearAllButton: Button? = null
    private var closeButton: ImageView? = null
    private var batchesRecycler: RecyclerView? = null
    private var coursesRecycler: RecyclerView? = null
    private var batchesViewMoreText: TextView? = null
    private var coursesViewMoreText: TextView? = null
    private var testTypeHolder: LinearLayout? = null
    private var offlineTestCheckBox: CheckBox? = null
    private var onlineTestCheckBox: CheckBox? = null
    private var practiceTestCheckBox: CheckBox? = null

    /**
     * Order matters here: activeFilters, both filter adapters, the calendars and dateFormat must
     * exist before parseFilters and setupFilterTabs use them. The unfiltered request goes out
     * before the filters are parsed.
     */
    override fun initViews(view: View) {
        // A pull to refresh marks the list as unfiltered, clears the sheet controls, collapses the
        // adapter and reloads with no filters. Applied sets such as selectedBatchIds are left as
        // they are.
        swipe_refresh_layout.setOnRefreshListener {
            setFilterPending(true)
            resetFilters()
            setFilterEnabled(false)
            loadPerformance()
        }

        activeFilters = HashMap()
        batchesAdapter = BatchFilterAdapter()
        coursesAdapter = BatchFilterAdapter()
        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)

        loadPerformance()

        // When the sub-tab has no filter list, the adapter is collapsed. This has no effect until
        // showPerformance has created the adapter.
        subTab?.filters?.let { parseFilters(it) }
        if (subTab?.filters == null) setFilterEnabled(false)

        setupFilterTabs()
    }

    /**
     * Maps each key to a section by substring; for example, a key containing "dateRange" adds
     * "Date", and a key that contains two of the substrings adds both. A null key makes the !!
     * throw. An empty list only collapses the adapter and adds no section.
     */
    private fun parseFilters(subTabFilters: ArrayList<SubTabFilter>) {
        if (subTabFilters.isEmpty()) setFilterEnabled(false)
        else {
            for (i in subTabFilters) {
                if (i.key?.contains("dateRange")!!) activeFilters?.put("Date", 1)
                if (i.key?.contains("testType")!!) activeFilters?.put("Test", 1)
                if (i.key?.contains("batchIdColl")!!) activeFilters?.put("Batches", 1)
                if (i.key?.contains("courses")!!) activeFilters?.put("Course", 1)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initDateSection() {
        dateLayout?.visibility = View.VISIBLE

        // Each preset sets startCalendar to now minus N days and formats it as startDate, leaving
        // endDate null; for example, Last 7 days gives a startDate of today minus 7. endCalendar
        // is reset to now but never formatted. Custom Date has no branch here, and clearCheck
        // reports -1, which matches no branch, so neither changes the dates.
        timeRadioGroup?.setOnCheckedChangeListener { _, checkId ->

            when (checkId) {

                R.id.radio_btn_zero -> {
                    startDate = null
                    endDate = null
                }

                R.id.radio_btn_one -> {
                    startCalendar?.timeInMillis = System.currentTimeMillis()
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -7)
                    endCalendar?.timeInMillis = System.currentTimeMillis()
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }

                R.id.radio_btn_two -> {
                    startCalendar?.timeInMillis = System.currentTimeMillis()
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -14)
                    endCalendar?.timeInMillis = System.currentTimeMillis()
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }

                R.id.radio_btn_1_month -> {
                    startCalendar?.timeInMillis = System.currentTimeMillis()
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -30)
                    endCalendar?.timeInMillis = System.currentTimeMillis()
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }

                R.id.radio_btn_3_months -> {
                    startCalendar?.timeInMillis = System.currentTimeMillis()
                    startCalendar?.add(Calendar.DAY_OF_YEAR, -90)
                    endCalendar?.timeInMillis = System.currentTimeMillis()
                    startDate = dateFormat?.format(startCalendar?.time)
                    endDate = null
                }
            }
        }

        // Labels are set in code here; the label of radio_btn_zero is not set in this method.
        val view = filterSheetView
        val radioOne = view?.findViewById<RadioButton>(R.id.radio_btn_one)
        val radioTwo = view?.findViewById<RadioButton>(R.id.radio_btn_two)
        val radioThree = view?.findViewById<RadioButton>(R.id.radio_btn_three)
        val radioFour = view?.findViewById<RadioButton>(R.id.radio_btn_1_month)
        val radioFive = view?.findViewById<RadioButton>(R.id.radio_btn_3_months)

        headingText?.text = "Filter"
        radioOne?.text = "Last 7 days"
        radioTwo?.text = "Last 14 days"
        radioFour?.text = "Last 1 Month"
        radioFive?.text = "Last 3 Months"
        radioThree?.text = "Custom Date"

        // Custom Date saves the current batch picks, opens the start picker with this button's id
        // and dismisses the sheet. The dismiss listener then re-checks the applied range, and the
        // custom id becomes the applied range only when the end picker completes.
        radioThree?.setOnClickListener {
            batchesAdapter?.getSelectedIds()?.let { ids -> datePickerBatchIds.addAll(ids) }
            showStartDatePicker(it.id)
            filterBottomSheet.dismiss()
        }

        // Puts the group back on the range last applied, which is kept in checkedTimeRangeId.
        try {
            timeRadioGroup?.check(checkedTimeRangeId)
        } catch (e: Exception) {
            ResourceUtils.logException(e)
        }
    }

    /**
     * Runs once the batch items have arrived. It wires Select All, the count text, View More and a
     * show listener that resets the batch controls to the applied state.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun initBatchesSection() {
        // The !! requires the inflated sheet to contain batches_layout.
        filterSheetView?.findViewById<LinearLayout>(R.id.batches_layout)!!.visibility = View.VISIBLE

        val etSelectAll = filterSheetView?.findViewById<TextView>(R.id.tv_select_all)
        val linearFilterLayout = filterSheetView?.findViewById<LinearLayout>(R.id.ll_batches_filter)

        // The adapter change is posted with Handler().post, so it happens after this click
        // returns, while the label and allSelected flip at once.
        etSelectAll?.setOnClickListener { view ->
            if (allSelected) {
                Handler().post { batchesAdapter?.deselectAll() }
                etSelectAll.text = "Select All"
                allSelected = false
            } else {
                Handler().post { batchesAdapter?.selectAll() }
                etSelectAll.text = "Unselect All"
                allSelected = true
            }
        }

        // The adapter reports the all-selected state and the selected count. This keeps the flag,
        // the label and the count text in step with taps on single items.
        batchesAdapter?.setInteractionListener(object : BatchInteractionListener {
            override fun onSelectAllChanged(allSelected: Boolean) {
                this@StudentPerformanceFragment.allSelected = allSelected
                if (allSelected) {
                    etSelectAll?.text = "Unselect All"
                } else {
                    etSelectAll?.text = "Select All"
                }
            }

            override fun onSelectedCountChanged(selectedCount: Int) {
                batchesCountText?.text = DateUtils2.batchCountText(requireContext(), selectedCount)
            }
        })

        batchesRecycler = filterSheetView?.findViewById(R.id.rv_Batches)
        batchesRecycler?.isNestedScrollingEnabled = false
        batchesRecycler?.adapter = batchesAdapter

        batchesViewMoreText = filterSheetView?.findViewById<TextView>(R.id.tv_view_more_less)!!

        // The label is matched by its literal text, so it stays paired with the adapter's expanded
        // state only while both start out collapsed. The show listener resets both.
        batchesViewMoreText!!.setOnClickListener {
            if (batchesViewMoreText!!.text.toString() == "VIEW MORE") {
                batchesViewMoreText?.text = "VIEW LESS"
            } else {
                batchesViewMoreText?.text = "VIEW MORE"
            }
            batchesAdapter?.toggleExpanded()
        }

        // A Dialog keeps only one show listener, and initCoursesSection registers another, so
        // whichever section is wired last is the one that runs. On show, this listener discards
        // unapplied picks by clearing the adapter and reapplying selectedBatchIds. It then
        // re-registers the adapter listener, collapses the list, re-checks the applied range and
        // resets the labels and the count.
        filterBottomSheet.setOnShowListener {
            setFilterChangedValue(false)
            batchesAdapter?.clearSelection()
            batchesAdapter?.applySelection(selectedBatchIds)
            batchesAdapter?.setInteractionListener(object : BatchInteractionListener {
                override fun onSelectAllChanged(allSelected: Boolean) {
                    this@StudentPerformanceFragment.allSelected = allSelected
                    if (allSelected) etSelectAll?.text = "Unselect All"
                    else etSelectAll?.text = "Select All"
                }

                override fun onSelectedCountChanged(selectedCount: Int) {
                    batchesCountText?.text = DateUtils2.batchCountText(requireContext(), selectedCount)
                }
            })

            if (allSelected) etSelectAll?.text = "Unselect All"
            else etSelectAll?.text = "Select All"
            // The !! requires batchesAdapter to be non-null.
            if (batchesAdapter?.isExpanded()!!) batchesAdapter?.toggleExpanded()

            try {
                timeRadioGroup?.check(checkedTimeRangeId)
            } catch (e: Exception) {
                ResourceUtils.logException(e)
            }

            batchesViewMoreText?.text = "VIEW MORE"
            batchesCountText?.text = DateUtils2.batchCountText(requireContext(), selectedBatchIds.size)
            // While the list on screen is the unfiltered one, the sheet opens with all its
            // controls cleared instead of showing the applied state.
            if (isFilterPending()) resetFilters()
        }

        closeButton?.setOnClickListener { filterBottomSheet.dismiss() }
    }

    /**
     * The course counterpart of initBatchesSection. Its show listener does not re-register the
     * adapter listener or re-check the time range.
     */
    @SuppressLint("SetTextI18n")
    private fun initCoursesSection() {
        filterSheetView?.findViewById<LinearLayout>(R.id.courses_layout)!!.visibility = View.VISIBLE

        val coursesSelectAll = filterSheetView?.findViewById<TextView>(R.id.tv_courses_select_all)
        // Uses the same allSelected flag as the batches Select All link.
        coursesSelectAll?.setOnClickListener { view ->
            if (allSelected) {
                Handler().post { coursesAdapter?.deselectAll() }
                coursesSelectAll.text = "Select All"
                allSelected = false
            } else {
                Handler().post { coursesAdapter?.selectAll() }
                coursesSelectAll.text = "Unselect All"
                allSelected = true
            }
        }

        coursesAdapter?.setInteractionListener(object : BatchInteractionListener {
            override fun onSelectAllChanged(allSelected: Boolean) {
                this@StudentPerformanceFragment.allSelected = allSelected
                if (allSelected) {
                    coursesSelectAll?.text = "Unselect All"
                } else {
                    coursesSelectAll?.text = "Select All"
                }
            }

            override fun onSelectedCountChanged(selectedCount: Int) {
                coursesCountText?.text = DateUtils2.courseCountText(requireContext(), selectedCount)
            }
        })

        coursesRecycler = filterSheetView?.findViewById(R.id.rv_courses)
        coursesRecycler?.isNestedScrollingEnabled = false
        coursesRecycler?.adapter = coursesAdapter

        coursesViewMoreText = filterSheetView?.findViewById<TextView>(R.id.tv_courses_view_more_less)!!

        coursesViewMoreText!!.setOnClickListener {
            if (coursesViewMoreText?.text.toString() == "VIEW MORE") {
                coursesViewMoreText?.text = "VIEW LESS"
            } else {
                coursesViewMoreText?.text = "VIEW MORE"
            }
            coursesAdapter?.toggleExpanded()
        }
        // Replaces any show listener that initBatchesSection set earlier on the same dialog.
        filterBottomSheet.setOnShowListener {
            setFilterChangedValue(false)
            coursesAdapter?.clearSelection()
            coursesAdapter?.applySelection(selectedCourseIds)
            if (allSelected) coursesSelectAll?.text = "Unselect All"
            else coursesSelectAll?.text = "Select All"
            if (coursesAdapter?.isExpanded()!!) coursesAdapter?.toggleExpanded()
            coursesViewMoreText?.text = "VIEW MORE"
            coursesCountText?.text = DateUtils2.courseCountText(requireContext(), selectedCourseIds.size)
            if (isFilterPending()) resetFilters()
        }
    }

    /**
     * Builds the dialog and its content view. It must run before any section setup, because those
     * look up views in filterSheetView and set listeners on filterBottomSheet.
     */
    private fun initFilterSheet() {
        // The !! requires the fragment to be attached to a context.
        filterBottomSheet = BottomSheetDialog(context!!)

        filterSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)!!

        dateLayout = filterSheetView?.findViewById(R.id.ll_date)
        timeRadioGroup = filterSheetView?.findViewById(R.id.rg_time_group)
        closeButton = filterSheetView?.findViewById(R.id.iv_close)
        headingText = filterSheetView?.findViewById(R.id.tv_heading)
        batchesCountText = filterSheetView?.findViewById(R.id.tv_batches_count)
        coursesCountText = filterSheetView?.findViewById(R.id.tv_Courses_count)
        applyButton = filterSheetView?.findViewById(R.id.btn_apply_payment_filter)
        clearAllButton = filterSheetView?.findViewById(R.id.tv_clear_all_button)
        testTypeHolder = filterSheetView?.findViewById(R.id.testTypeHolder)
        offlineTestCheckBox = filterSheetView?.findViewById(R.id.chk_offlinetest)
        onlineTestCheckBox = filterSheetView?.findViewById(R.id.chk_onlinetest)
        practiceTestCheckBox = filterSheetView?.findViewById(R.id.chk_practiceTest)

        // The checked-change listeners keep pendingTestTypes in step with the boxes, including
        // changes made in code by resetFilters and updateTestCheckBoxes.
        setupTestCheckListeners()

        // Clear All only clears the controls and sets filterChanged. The applied state is dropped
        // on the next Apply through clearFilters; closing the sheet instead keeps it. The
        // analytics name depends on whether the sub-tab is named "Batch test".
        clearAllButton?.setOnClickListener {
            if (subTab?.name.equals("Batch test"))
                trackEvent("ProfilePerformanceBatchFilterClear")
            else trackEvent("ProfilePerformanceCourseFilterClear")
            filterChanged = true
            resetFilters()
        }

        closeButton?.setOnClickListener {
            filterBottomSheet.dismiss()
        }

        applyButton?.setOnClickListener {
            if (subTab?.name.equals("Batch test"))
                trackEvent("ProfilePerformanceBatchFilterApply")
            else trackEvent("ProfilePerformanceCourseFilterApply")

            // Must run before the sheet's values are copied below. After Clear All it drops the
            // old dates and sets the range id to 0, then keeps the dates of a range picked since.
            // Clearing the radio group fires the listener with -1, which matches no branch and
            // leaves startDate untouched.
            val pickedStartDate = startDate
            val pickedEndDate = endDate
            if (hasFilterChanged()) clearFilters()
            if (timeRadioGroup?.checkedRadioButtonId != -1) {
                startDate = pickedStartDate
                endDate = pickedEndDate
            }

            // Reads the boxes again rather than relying on the listener-built set, then replaces
            // the applied testTypes with the result.
            collectTestTypes()

            testTypes.clear()
            for (types in pendingTestTypes) testTypes.add(types)

            // With no button checked this is -1, which hasAnyFilter treats as no range, just like
            // 0. The !! requires the radio group to exist.
            checkedTimeRangeId = timeRadioGroup?.checkedRadioButtonId!!

            selectedBatchIds.clear()
            batchesAdapter?.getSelectedIds()?.let { selectedBatchIds.addAll(it) }

            // Course ids are replaced from the adapter even when filterChanged was false.
            selectedCourseIds.clear()
            coursesAdapter?.getSelectedIds()?.let { selectedCourseIds.addAll(it) }

            // This first call only syncs the adapter's expanded state. refreshFilters calls
            // hasAnyFilter again, clears the dates when nothing is applied, and sends the filtered
            // request.
            hasAnyFilter()
            refreshFilters()

            filterBottomSheet.dismiss()
        }

        // However the sheet closes, the radio group goes back to the applied range and the boxes
        // go back to testTypes. pendingTestTypes is cleared first; after that, only boxes that
        // change to checked add their codes back through their listeners.
        filterBottomSheet.setOnDismissListener {
            try {
                timeRadioGroup?.check(checkedTimeRangeId)
            } catch (e: Exception) {
                ResourceUtils.logException(e)
            }
            pendingTestTypes.clear()
            updateTestCheckBoxes()
        }

        filterBottomSheet.setOnCancelListener {}

        filterBottomSheet.setContentView(filterSheetView!!)
    }

    /**
     * Opened from the performance list through the adapter's callback; the dialog's show listener
     * then restores the controls.
     */
    private fun showFilterSheet(id: Int) {
        trackEvent("ProfilePerformanceCourseFilterClick")
        filterBottomSheet.show()
    }

    /**
     * The sheet is built first. The date and test sections are set up at once, while the course
     * and batch sections wait for the presenter's replies.
     */
    private fun setupFilterTabs() {
        initFilterSheet()
        if (activeFilters!!.containsKey("Course")) fetchCourses()
        if (activeFilters!!.containsKey("Date")) initDateSection()
        if (activeFilters!!.containsKey("Batches")) fetchBatches()
        if (activeFilters!!.containsKey("Test")) setupTestTypeFilter()
    }

    /**
     * The !! requires metaData and its userId to be set; fetchCourses has the same requirement.
     */
    private fun fetchBatches() {
        presenter.fetchBatches(metaData?.userId!!, batchesCategory)
    }

    private fun fetchCourses() {
        presenter.fetchCourses(metaData?.userId!!, coursesCategory)
    }

    override fun showBatches(batches: ArrayList<BatchProgressModel>) {
        // The View More link shows only when there are more than five batches; for example, 6
        // batches make it visible and 5 hide it.
        batchesViewMoreText?.visibility = if (batches.size > 5) View.VISIBLE else View.GONE
        batchesViewMoreText?.text = getString(R.string.view_more)
        presenter.processBatches(batches)
    }

    /**
     * The items are loaded before the section is wired. Each call wires the section again and
     * replaces its listeners.
     */
    override fun showBatchFilters(itemlist: List<MyBottomSheetDTO>) {
        batchesAdapter?.setItems(itemlist)
        if (activeFilters!!.containsKey("Batches")) initBatchesSection()
    }

    override fun showCourseFilters(coursesData: ArrayList<CourseModel>) {
        batchesViewMoreText?.visibility = if (coursesData.size > 5) View.VISIBLE else View.GONE
        batchesViewMoreText?.text = getString(R.string.view_more)

        // Each CourseModel is cast to CourseBaseModel and must have a non-null name. A course with
        // id 12 named "Physics" becomes an item with that name, a null second value and id 12.
        val items = ArrayList<MyBottomSheetDTO>(coursesData.size)
        for (getClassesModel in coursesData) items.add(
                MyBottomSheetDTO((getClassesModel as CourseBaseModel).name!!, null, getClassesModel.id)
        )
        coursesAdapter?.setItems(items)
        initCoursesSection()
    }

    /**
     * Builds a new adapter for each response, with isTest true when the sub-tab id is 2. The
     * adapter's row callback opens the filter sheet.
     */
    override fun showPerformance(performanceResponseModel: PerformanceResponseModel) {
        showResults()
        val isTest = subTab?.id == 2
        performanceAdapter = PerformanceAdapter(context, performanceResponseModel.data.performanceData, isTest) { adapterPosition: Int -> showFilterSheet(adapterPosition) }
        performanceAdapter?.setChartListener(object : ChartCallback {})
        performanceAdapter?.setTestClickListener(object : TestClickListener {

            // Offline tests do nothing. An online test with a non-empty solutionUrl opens that URL
            // in CMSWebviewActivity under "PARAM_CMS_URL"; any other test is ignored.
            override fun onTestClicked(test: StudentBatchTest) {
                if (test?.testType == AppConstants.TestType.Offline.value) {
                } else if (test?.testType == AppConstants.TestType.Online.value && !TextUtils.isEmpty(test.solutionUrl)) {
                    val intent = Intent(requireContext(), CMSWebviewActivity::class.java)
                    intent.putExtra("PARAM_CMS_URL", test.solutionUrl)
                    startActivity(intent)
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = performanceAdapter
        // After a filtered request, hasAnyFilter syncs the adapter's expanded state with the
        // applied filters. After the unfiltered load, the state is left as it is.
        if (!filterPending) hasAnyFilter()

        // An empty result also clears the adapter's tests and switches to the empty state.
        if(performanceResponseModel.data.performanceData.size <= 0){
            performanceAdapter?.clearTests()
            showEmptyState()
        }
    }

    /**
     * The checks avoid setting the refresh indicator to the state it already has.
     */
    override fun showLoading() {
        if (!swipe_refresh_layout.isRefreshing) swipe_refresh_layout.isRefreshing = true
    }

    override fun hideLoading() {
        if (swipe_refresh_layout.isRefreshing) swipe_refresh_layout.isRefreshing = false
    }

    /**
     * Clears only the sheet controls and leaves the applied sets untouched. clearCheck fires the
     * group listener with -1, which changes no dates, and unchecking a box removes its code from
     * pendingTestTypes through the box's listener.
     */
    private fun resetFilters() {
        batchesAdapter?.clearSelection()
        coursesAdapter?.clearSelection()

        offlineTestCheckBox?.apply {
            isChecked = false; isSelected = false
        }

        onlineTestCheckBox?.apply {
            isChecked = false; isSelected = false
        }
        practiceTestCheckBox?.apply {
            isChecked = false; isSelected = false
        }

        try {
            timeRadioGroup?.clearCheck()
        } catch (e: Exception) {
            ResourceUtils.logException(e)
        }
    }

    /**
     * If no filter is applied (no ids, no test types and a range of 0 or -1), any leftover dates
     * are dropped before fetching, so the request carries no date bounds.
     */
    private fun refreshFilters() {
        if (!hasAnyFilter()) {
            endDate = null
            startDate = null
        }
        fetchPerformanceData()
    }

    private fun setFilterChangedValue(filterPending: Boolean) {
        filterChanged = filterPending
    }

    private fun hasFilterChanged(): Boolean = filterChanged

    /**
     * Despite its name, this only sets the performance adapter's expanded flag, and it has no
     * effect while the adapter is null.
     */
    private fun setFilterEnabled(visible: Boolean) {
        performanceAdapter?.setExpanded(visible)
    }

    /**
     * Sends the applied state and clears filterPending first. userId, tabCategory and the sub-tab
     * id must all be non-null, or the !! throws.
     */
    private fun fetchPerformanceData() {
        setFilterPending(false)
        val userId = metaData?.userId
        val tabCategory = tab?.tabCategory
        val subTabId = subTab?.id
        presenter.fetchPerformance(userId!!, tabCategory!!, subTabId!!,
            selectedBatchIds, selectedCourseIds, startDate, endDate, testTypes)
    }

    /**
     * Drops the applied dates, batch ids, range and test types just before Apply copies the sheet
     * back in. Course ids are not cleared here because Apply replaces them anyway.
     */
    private fun clearFilters() {
        startDate = null
        endDate = null
        selectedBatchIds.clear()
        checkedTimeRangeId = 0
        pendingBatchIds.clear()
        testTypes.clear()
    }

    /**
     * Uses the same codes as testTypes: 1 for online, 2 for offline, 3 for practice.
     */
    private fun setupTestCheckListeners() {

        onlineTestCheckBox?.setOnCheckedChangeListener { _, checked ->
            if (checked) pendingTestTypes.add(1)
            else pendingTestTypes.remove(1)
        }

        offlineTestCheckBox?.setOnCheckedChangeListener { _, checked ->
            if (checked) pendingTestTypes.add(2)
            else pendingTestTypes.remove(2)
        }

        practiceTestCheckBox?.setOnCheckedChangeListener { _, checked ->
            if (checked) pendingTestTypes.add(3)
            else pendingTestTypes.remove(3)
        }
    }

    /**
     * These click listeners edit the applied testTypes at once, ahead of Apply; isChecked already
     * reflects the click when they run. Apply then overwrites testTypes from the boxes, while
     * closing without Apply keeps the clicked change, which updateTestCheckBoxes then shows.
     */
    private fun setupTestTypeFilter() {
        testTypeHolder?.visibility = View.VISIBLE

        offlineTestCheckBox?.setOnClickListener {
            if (offlineTestCheckBox!!.isChecked) {
                testTypes.add(2)
            } else {
                testTypes.remove(2)
            }
        }

        onlineTestCheckBox?.setOnClickListener {
            if (onlineTestCheckBox!!.isChecked) {
                testTypes.add(1)
            } else {
                testTypes.remove(1)
            }
        }

        practiceTestCheckBox?.setOnClickListener {
            if (practiceTestCheckBox!!.isChecked) {
                testTypes.add(3)
            } else {
                testTypes.remove(3)
            }
        }
    }

    /**
     * The start picker opens on today and allows any date up to now. Picking a date sets only the
     * date fields of startCalendar, keeping its earlier time of day, and then opens the end picker
     * with the same button id.
     */
    private fun showStartDatePicker(id: Int) {
        val startDatePicker = DatePickerDialogFragment()

        startDatePicker.apply {
            setTitle("Start Date")
            val calendar = Calendar.getInstance()
            setDate(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            setMinDate(0)
            setMaxDate(System.currentTimeMillis())
            setListener { year, month, dayOfMonth ->
                startCalendar?.set(Calendar.YEAR, year)
                startCalendar?.set(Calendar.MONTH, month)
                startCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                showEndDatePicker(id)
            }
        }
        startDatePicker.show(fragmentManager!!, DatePickerDialogFragment.TAG)
    }

    /**
     * The end picker opens on the start date and allows neither an earlier date nor a date past
     * now. Picking a date formats both dates, stores the button id as the applied range and
     * fetches at once without Apply, so the batch, course and test sets go out as last applied.
     */
    private fun showEndDatePicker(id: Int) {
        val endDatePicker = DatePickerDialogFragment()

        endDatePicker.apply {
            setTitle("End Date")
            val calendar = startCalendar!!
            setDate(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            setMinDate(startCalendar!!.timeInMillis)
            setMaxDate(System.currentTimeMillis())
            setListener { year, month, dayOfMonth ->
                endCalendar?.set(Calendar.YEAR, year)
                endCalendar?.set(Calendar.MONTH, month)
                endCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                startDate = dateFormat?.format(startCalendar?.time)
                endDate = dateFormat?.format(endCalendar?.time)
                checkedTimeRangeId = id
                refreshFilters()
            }
        }
        endDatePicker.show(fragmentManager!!, DatePickerDialogFragment.TAG)
    }

    private fun setFilterPending(pending: Boolean) {
        filterPending = pending
    }

    private fun isFilterPending(): Boolean = filterPending

    private fun showResults() {
        empty_view?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    /**
     * Both views stay visible, and the texts choose between a no-data message and a no-results
     * message.
     */
    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        empty_view?.visibility = View.VISIBLE
        recyclerView?.visibility = View.VISIBLE // set as visible

        // With no applied filter, the no-data message names the student from metaData, falling
        // back to the literal text "null". Otherwise it uses the parent-view wording, or else the
        // string resource.
        if (!hasAnyFilter()) {
            empty_view.findViewById<ImageView>(R.id.empty_imageView).setImageDrawable(ResourceUtils.getDrawable(R.drawable.empty_performance_tab, requireContext()))
            if (presenter.hasNotAttempted()) {
                val userName = metaData?.name ?: "null"
                val text = "$userName has not attempted any test yet"
                empty_view.findViewById<TextView>(R.id.empty_title_text).text = text
            } else if (presenter.isParentView()) empty_view.findViewById<TextView>(R.id.empty_title_text).text = "Your ward has not attempted any test."
            else empty_view.findViewById<TextView>(R.id.empty_title_text).setText(R.string.student_title_performance_empty_state)
            empty_view.findViewById<TextView>(R.id.empty_subtitle_text).setText(R.string.student_subtitle_performance_empty_state)
        } else {
            empty_view.findViewById<TextView>(R.id.empty_title_text).text = "Your filters returned no results. Pull down to refresh and try changing your filters"
            empty_view.findViewById<TextView>(R.id.empty_subtitle_text).text = ""
            empty_view.findViewById<ImageView>(R.id.empty_imageView).setImageDrawable(ResourceUtils.getDrawable(R.drawable.filtered_empty_state, requireContext()))
        }
    }

    /**
     * As a side effect, this also sets the adapter's expanded flag. For example, testTypes {3}
     * with nothing else gives true, while a range of -1 with every set empty gives false.
     */
    private fun hasAnyFilter(): Boolean {
        val hasAnyFilter = (selectedBatchIds.size > 0 || selectedCourseIds.size > 0
                || checkedTimeRangeId > 0 || testTypes.size > 0)
        if (hasAnyFilter) setFilterEnabled(true)
        else setFilterEnabled(false)
        return hasAnyFilter
    }

    /**
     * Setting isChecked fires the checked-change listeners, not the click listeners, so testTypes
     * itself is not changed here.
     */
    private fun updateTestCheckBoxes(){
        onlineTestCheckBox?.isChecked = testTypes.contains(1)
        offlineTestCheckBox?.isChecked = testTypes.contains(2)
        practiceTestCheckBox?.isChecked = testTypes.contains(3)
    }

    /**
     * The !! requires all three check boxes to have been found in initFilterSheet.
     */
    private fun collectTestTypes(){

        pendingTestTypes.clear()

        if(onlineTestCheckBox?.isChecked!!) pendingTestTypes.add(1)
        if(offlineTestCheckBox?.isChecked!!) pendingTestTypes.add(2)
        if(practiceTestCheckBox?.isChecked!!) pendingTestTypes.add(3)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_student_performance_child, container, false)
        attachPresenter()
        return view
    }

    /**
     * Injection must come before onAttach, because presenter is lateinit and has no value until
     * component.inject runs.
     */
    private fun attachPresenter() {
        component.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Requests the list with no filter arguments and marks it as unfiltered. The ids it reads must
     * be non-null, or the !! throws.
     */
    private fun loadPerformance() {
        setFilterPending(true)
        val userId = metaData?.userId
        val tabCategory = tab?.tabCategory
        val subTabId = subTab?.id
        presenter.fetchPerformanceFor(userId!!, tabCategory!!, subTabId!!)
    }

    /**
     * Sends one analytics action under "ACTION", using user id -1 when metaData or its userId is
     * missing.
     */
    private fun trackEvent(events: String){
        val currentUserId = metaData?.userId ?: -1
        val args = HashMap<String, Any>()
        args["ACTION"] = events
        AnalyticsTracker.track(requireContext(), args, currentUserId)
    }

    companion object {
        /**
         * Because it lives in the companion object, every instance of this fragment in the process
         * shares one value, which outlives any single instance. 0 means no range, -1 means no
         * button was checked at Apply, and any other value is a radio button id.
         */
        private var checkedTimeRangeId = 0

        /**
         * Packs metadata, tab and subTab into the arguments bundle under BaseFragment's keys.
         */
        fun getInstance(metadata: MetaData?, tab: Tab, subTab: SubTabs): StudentPerformanceFragment {
            val args = Bundle()
            args.putParcelable(BaseFragment.metaDataKey, metadata)
            args.putParcelable(BaseFragment.tabKey, tab)
            args.putParcelable(BaseFragment.subTabKey, subTab)
            return StudentPerformanceFragment().apply { arguments = args }
        }
    }
}
