/*
 * Shows the classes of one batch for a chosen day and lets the user open the attendance screen,
 * either for one class or for the whole day. Taps on the date strip, the date picker, the filter
 * sheet, debounced search text, swipe-to-refresh, scrolling to the end of the list and app bus
 * events all lead to presenter.fetchEvents. Each call passes the host's batch id and the current
 * searchText. The presenter reports back through onEventsLoaded or showEmptyState, and holds the
 * selected date and the loaded events. The fragment keeps event and student flags from the last
 * load, and these decide what the attendance actions do.
 */
package app.ixdetia.attendance

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.valmera.app.ui.common.videostore.editCourse.SelectSingleItemAdapterNew
import co.valmera.app.ui.custom.ScrollCenterLayoutManager
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.varys.kagcs.R
import app.analytics.common.Analytics
import app.ui.base.BaseFragment
import app.ui.dialog.MessageDialog
import app.ui.dialog.DatePickerDialogFragment
import app.util.decoration.SpacingItemDecoration as SpaceItemDecoration
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.LogUtils
import app.common.util.ViewUtils
import app.common.util.events.RefreshOnResumeEvent
import app.common.util.events.RefreshDatesEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the presenter's AttendanceView and as the listener given to TimingAdapter, so both load
 * results and row taps arrive here.
 */
class AttendanceFragment : BaseFragment(), AttendanceView {
    /**
     * Set by component.inject in injectDependencies, which runs from onCreateView, so nothing may
     * touch it before the view is created.
     */
    @Inject
    lateinit var presenter: IxdeTiaContract<AttendanceView>

    /**
     * Built in setupFilterDialog at the start of initViews; onFilterClick and the dismiss calls
     * assume it already exists.
     */
    private lateinit var filterBottomSheetDialog: BottomSheetDialog
    /**
     * Replaced on every refreshDateList call, and null when the batch or its created date is
     * missing, so every use goes through ?.
     */
    private var dateAdapter: VerticalDateListAdapter? = null
    private var eventsAdapter: TimingAdapter? = null
    /**
     * Both formatters are fixed to Locale.US so day names and the yyyy-MM-dd strings given to the
     * presenter do not change with the device language.
     */
    val dayFormat = SimpleDateFormat("EEE", Locale.US)
    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val monthFormat = SimpleDateFormat("MMM", Locale.US)
    /**
     * Comes from the fragment arguments in onAttach or from setCoownerSettings, and grants
     * attendance and student-management rights to users who are not the owner.
     */
    private var coownerSettings: BatchCoownerSettings? = null
    private var batchListener: BatchListener? = null
    /**
     * Set from the counts in onEventsLoaded. Before the first load hasEvents is false and
     * hasStudents is true, so an attendance tap at that point shows the "added students after this
     * class" toast.
     */
    private var hasEvents: Boolean = false
    private var hasStudents: Boolean = true
    /**
     * Both flags are raised by bus events and cleared by onResume, which then reloads, so each
     * event causes at most one reload on the next resume.
     */
    private var refreshOnResume = false
    private var refreshDates = false
    /**
     * Holds the app bus subscription made in subscribeToBus, which is disposed in onDestroy.
     */
    private var subscription: Disposable? = null
    /**
     * While false, onError drops messages instead of passing them to the base class.
     */
    private var showErrors = false


    companion object {


        /**
         * The settings are stored under the same key that onAttach reads back; both strings must
         * stay equal.
         */
        fun newInstance(coownerSettings: BatchCoownerSettings): AttendanceFragment {
            val fragment = AttendanceFragment()
            val bundle = Bundle()
            bundle.putParcelable("param_coowner_settings", coownerSettings)
            fragment.arguments = bundle
            return fragment
        }

    }


    /**
     * onAttach overwrites this field with the argument value whenever arguments are present, so a
     * value set here before attach does not last in that case.
     */
    fun setCoownerSettings(coownerSettings: BatchCoownerSettings) {
        this.coownerSettings = coownerSettings
    }

    fun setShowErrors(showErrors: Boolean) {
        this.showErrors = showErrors
    }

    /**
     * Order matters: the selected date is set to today before the date strip is built, because
     * refreshDateList reads it to choose the highlighted index and the header text.
     */
    override fun initViews(view: View) {
        setupFilterDialog()

        // On a Wednesday the 5th this builds a model with "Wed", 5 and that day in yyyy-MM-dd
        // form, marked not selected.
        val presetDate = Calendar.getInstance()
        presenter.setSelectedDate(
            VerticalDayModelSelected(
                dayFormat.format(presetDate.time),
                presetDate.get(Calendar.DAY_OF_MONTH),
                isoDateFormat.format(presetDate.time), false
            )
        )


        requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager = LinearLayoutManager(context)
        // The adapter gets the presenter's event list and an attendance permission flag that is
        // worked out once, here; context!! throws if the fragment is detached.
        eventsAdapter = TimingAdapter(
            context!!,
            presenter.getEvents(), hasAttendancePermission()
        )
        eventsAdapter?.listener = this
        requireView().findViewById<RecyclerView>(R.id.rv_events).adapter = eventsAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_events)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Adding one turns the zero-based index into a count. With 10 rows the last
                    // visible index is 9, which becomes 10, equals itemCount, and triggers the
                    // next page.
                    val lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                    // load the next page once the last item becomes visible
                    if (requireView().findViewById<RecyclerView>(R.id.rv_events).adapter != null && lastVisibleItemPosition == requireView().findViewById<RecyclerView>(
                            R.id.rv_events
                        ).adapter?.itemCount
                    ) {
                        // The guard stops a second request while one is in flight or after the
                        // last page. The fetch sends replace false and isFirstPageLoading false so
                        // the next page is appended.
                        if (!presenter.isLoading() && presenter.canLoadMore()) {
                            // Falls back to -1 when the host has no batch; the same pattern is
                            // used before every fetch below.
                            val batchId = batchListener?.getBatch()?.batchId ?: -1
                            presenter.fetchEvents(
                                batchId,
                                false,
                                false,
                                searchText
                            )
                        }
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).layoutManager =
            ScrollCenterLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_date_select)
            .addItemDecoration(SpaceItemDecoration(ViewUtils.dpToPx(16F), 0))
        // refreshDateList returns the selected date's index, so the strip opens scrolled to today;
        // when it returns null, no scroll happens.
        refreshDateList()?.let {
            requireView().findViewById<RecyclerView>(R.id.rv_date_select).scrollToPosition(
                it
            )
        }

        requireView().findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            onDateLayoutClick(
                it
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener {
            onFilterClick(
                it
            )
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {
                onRefresh()
            }
        setupSearchView()
        requireView().findViewById<ImageView>(R.id.courses_empty_imageView)
            .setImageResource(R.drawable.ic_attendance)
        // These are the default empty-state texts; showEmptyState and onEventsLoaded rewrite the
        // title and button visibility depending on the search text.
        requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = "All empty here!"
        requireView().findViewById<TextView>(R.id.courses__empty_subtitle_text).text =
            "Looks like you don’t have any classes today"
        requireView().findViewById<TextView>(R.id.empty_button).text = "Mark Attendance"
        requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_button).setOnClickListener {
            onMarkAttendanceClick(
                it
            )
        }
        // Subscribed here so that events posted while other screens are on top set the flags that
        // onResume checks.
        subscribeToBus()

        requireView().findViewById<LinearLayout>(R.id.layout_search_container).setOnClickListener {
            onSearchContainerClick(
                it
            )
        }

        // setOnClickListener replaces the listener that setupSearchView put on layout_search, so
        // this one is in effect; both expand a collapsed search view.
        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener {
            onSearchLayoutClick(
                it
            )
        }

        requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).setOnSearchClickListener {
            onSearchOpen(
                it
            )
        }

        requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view)
            .setOnQueryTextFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
    }
    /**
     * Collapses the search view and shows the tv_search label again only when focus is lost with
     * an empty query; a non-empty query stays open so its text and results remain.
     */
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        if(hasFocus.not()){
            if(requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).query.toString().isEmpty()){
                requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).onActionViewCollapsed()
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Hides the placeholder label while the search view is expanded, so the two do not overlap.
     */
    private fun onSearchOpen(it: View?) {
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE

    }

    /**
     * Does nothing when the search view is already expanded; setting isIconified to false expands
     * it and hides the label.
     */
    private fun onSearchLayoutClick(it: View?) {
        if(requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).isIconified)
        {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.search_view).isIconified = false
        }
    }

    /**
     * Day-level attendance, not tied to one class. Analytics values go through toString, so a
     * missing batch logs the text "null". Any analytics exception is caught and logged so the
     * attendance flow still runs.
     */
    private fun onMarkAttendanceClick(it: View?) {
        if (presenter.isAnalyticsEnabled()) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Batch Class mark attendance click"
                map["batchId"] = batchListener?.getBatch()?.batchId.toString()
                map["batchCode"] = batchListener?.getBatch()?.batchCode.toString()
                map["batchName"] = batchListener?.getBatch()?.name.toString()
                map["batchCategory"] = batchListener?.getBatch()?.subjects.toString()
                map["batchCourse"] = batchListener?.getBatch()?.courseName.toString()
                Analytics.logEvent(map, requireContext())
            } catch (e: Exception) {
                LogUtils.logException(e)
            }
        }

        // Checks run in this order: batch active, attendance permission, events present, then
        // students present. An inactive batch makes the tap do nothing.
        if (batchListener?.isBatchActive() == true) {
            if (hasAttendancePermission()) {
                if (hasEvents()) {
                    val attendanceIntent =
                        Intent(
                            context,
                            AttendanceActivity::class.java
                        )
                    // This extra marks the request as day-level, in contrast to
                    // onEventAttendanceClick, which passes a Timing under PARAM_EVENT.
                    attendanceIntent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
                    attendanceIntent.putExtra("PARAM_DATE", presenter.getSelectedDate()?.date)
                    attendanceIntent.putExtra(
                        "param_batch_details",
                        (batchListener?.getBatch())
                    )
                    attendanceIntent.putExtra(
                        "param_coowner_settings",
                        coownerSettings
                    )
                    attendanceIntent.putExtra(
                        "PARAM_CAN_TAKE_ATTENDANCE",
                        hasAttendancePermission()
                    )
                    // Request code 66 is matched in onActivityResult, which reloads the first page
                    // when the result is RESULT_OK.
                    startActivityForResult(attendanceIntent, 66)
                } else if (hasStudents()) {
                    showToast("You added students after this class hence you can't mark attendance for this class")
                } else {
                    showAddStudentsDialog()
                }
            } else {
                Toast.makeText(
                    context,
                    "You don\u2019t have attendance permissions!",
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
    }


    /**
     * Pull-to-refresh reloads the first page without replace and keeps the current search text.
     */
    private fun onRefresh() {
        val batchId = batchListener?.getBatch()?.batchId ?: -1
        presenter.fetchEvents(
            batchId,
            false,
            true,
            searchText
        )
    }

    /**
     * The owner, or a co-owner whose studentManagementPermission equals YES, gets the dialog; its
     * confirm button only calls notifyBatchUpdated on the host. Everyone else gets a toast.
     */
    fun showAddStudentsDialog() {
        val ownerId = batchListener?.getBatch()?.ownerId ?: -1
        if (presenter.isBatchOwner(ownerId) ||
            coownerSettings?.studentManagementPermission == AppConstants.YesNo.YES.value
        )
            MessageDialog(context = requireContext(),
                resultCode = 4,
                imageResId = R.drawable.ic_delete_dialog,
                titleText = "No Students Added",
                descriptionText = "There are no students in the batch. Please add students to mark attendance.",
                btn_text = "ADD STUDENTS",
                listner = object : MessageDialog.MessageListener {
                    override fun onDone(position: Int) {
                        batchListener?.notifyBatchUpdated()
                    }

                    override fun onNo(position: Int) {

                    }
                },
                showNoButton = true,
                can_btn_text = "CANCEL").show()
        else
            showToast("You don't have permission to add students. Ask your owner to add students to batch")
    }

    /**
     * Stops the swipe spinner; view?. makes this a no-op once the view is gone.
     */
    override fun onRetry() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
            false
    }

    /**
     * Starts the swipe spinner; like onRetry, it does nothing when there is no view.
     */
    override fun onBuyClicked() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing =
            true
    }

    /**
     * True for the batch owner, or for a co-owner whose attendancePermission equals YES. With null
     * settings only the owner check can pass.
     */
    fun hasAttendancePermission(): Boolean {
        val batchOwnerId = batchListener?.getBatch()?.ownerId ?: -1
        return presenter.isBatchOwner(batchOwnerId) ||
                coownerSettings?.attendancePermission == AppConstants.YesNo.YES.value
    }

    /**
     * Reloads the first page with replace set to true, unlike the refresh paths that pass false.
     */
    override fun onPermissionsDone() {
        val batchId = batchListener?.getBatch()?.batchId ?: -1
        presenter.fetchEvents(
            batchId,
            true,
            true,
            searchText
        )
    }

    override fun onError(message: String?) {
        if (showErrors) {
            super.onError(message)
        }
    }

    fun hasStudents(): Boolean {
        return hasStudents
    }

    fun hasEvents(): Boolean {
        return hasEvents
    }

    /**
     * The host activity must implement BatchListener; if it does not, attaching fails with a
     * RuntimeException. Settings are then read from the arguments written by newInstance.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BatchListener) {
            batchListener = context as BatchListener
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        arguments?.let {
            coownerSettings = it.getParcelable("param_coowner_settings")
        }
    }

    /**
     * Injection runs before inflation so the presenter exists by the time initViews uses it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        injectDependencies()
        return inflater.inflate(
            R.layout.fragment_tutor_attendance,
            container,
            false
        )
    }

    /**
     * component!! throws if the base fragment has no component. presenter.onAttach binds this view
     * and is paired with presenter.onDetach in onDestroy.
     */
    fun injectDependencies() {
        component!!.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Builds the filter bottom sheet once, with two options. A selection passes the option's id
     * string to onFilterSelected.
     */
    fun setupFilterDialog() {
        val context = context!!
        filterBottomSheetDialog = BottomSheetDialog(context)
        // Inflated with a null parent because the view becomes the dialog's content, not part of
        // the fragment layout.
        @SuppressLint("InflateParams") val filterView = layoutInflater.inflate(
            R.layout.layout_attendance_filter_bottom_sheet, null
        )
        val categories = filterView.findViewById<RecyclerView>(R.id.rv_categories)
        val close = filterView.findViewById<ImageView>(R.id.close)
        val title = filterView.findViewById<TextView>(R.id.tv_title)
        title.text = "Filter"
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val allCategories = java.util.ArrayList<Selectable>().apply {
            add(
                NameId(
                    "MY CLASSES",
                    1
                )
            )
            add(
                NameId(
                    "ALL CLASSES",
                    0
                )
            )
        }
        val adapter =
            SelectSingleItemAdapterNew(
                context,
                allCategories,
                false
            ) { id -> onFilterSelected(allCategories, id) }
        categories.layoutManager = manager
        categories.adapter = adapter
        close.setOnClickListener {
            onFilterCloseClick(it)
        }
        filterBottomSheetDialog.setContentView(filterView)

    }

    private fun onFilterCloseClick(view: View?) {
        filterBottomSheetDialog.dismiss()

    }

    /**
     * After the attendance screen returns RESULT_OK, the first page is reloaded so the list shows
     * the new attendance; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            66 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val batchId = batchListener?.getBatch()?.batchId ?: -1
                    presenter.fetchEvents(
                        batchId,
                        replace = false,
                        isFirstPageLoading = true,
                        searchText = searchText
                    )
                }
            }

        }
    }

    /**
     * Shows the empty view and hides the list. With oneTime false, an active search shows "No
     * class(s) found!" without the button, and no search shows "All empty here!" with the button.
     * With oneTime true or null, the generic title is shown and the button is hidden.
     */
    override fun showEmptyState(listSize: Int?, page: Int?, oneTime: Boolean?) {

        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.rv_events).visibility = View.GONE
        if (oneTime == false) {
            if (TextUtils.isEmpty(searchText).not()) {
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                    "No class(s) found!"
            } else {
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                    "All empty here!"
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                "All empty here!"
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        }

        // Redraws the date strip so it matches the new state.
        dateAdapter?.notifyDataSetChanged()
    }


    /**
     * Marks loading as finished before touching views, so scroll paging can request the next page
     * again.
     */
    override fun onEventsLoaded(refresh: Boolean, eventCount: Int?, studentCount: Int?) {
        presenter.setLoading(false)
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.rv_events).visibility = View.VISIBLE
        // The refresh flag is passed straight to the adapter along with the presenter's current
        // event list.
        eventsAdapter?.setEvents(presenter.getEvents(), refresh)
        // A null count becomes -1, so null, 0 and -1 all give false; a count of 3 gives true.
        hasEvents = (eventCount ?: -1) > 0
        hasStudents = (studentCount ?: -1) > 0
        // The visibility is decided again from the adapter's item count after setEvents. A
        // successful load with zero rows still shows the empty view, overriding the two lines
        // above.
        requireView().findViewById<View>(R.id.empty_view).visibility = if (
            (eventsAdapter?.itemCount
                ?: 0) <= 0
        ) View.VISIBLE
        else View.GONE
        requireView().findViewById<View>(R.id.rv_events).visibility = if (
            (eventsAdapter?.itemCount
                ?: 0) <= 0
        ) View.GONE
        else View.VISIBLE
        dateAdapter?.notifyDataSetChanged()
        // Hands the presenter's event dates to the strip after the redraw call.
        dateAdapter?.setEventDates(presenter.getEventDates())
        // The empty texts follow the search state the same way as in showEmptyState, ready for
        // when the list is empty.
        if (TextUtils.isEmpty(searchText).not()) {
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                "No class(s) found!"
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                "All empty here!"
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the date strip from the batch creation date, updates the header text and returns
     * the selected index. It returns null when there is no batch, no created date or no match.
     */
    fun refreshDateList(): Int? {
        requireView().findViewById<TextView>(R.id.tv_date).text =
            presenter.getFormattedDate(presenter.getSelectedDate()?.date
                ?: "")
        // If the batch or its createdDate is null, dateAdapter becomes null and the strip is left
        // with no adapter.
        dateAdapter = batchListener?.getBatch()?.let { batchDetails ->
            batchDetails.createdDate?.let { createdDate ->
                val batchCreationDate =
                    DateUtils2.stringToDate(createdDate, getString(R.string.date_format_Z_gmt))
                // The presenter builds the date list starting from the parsed creation date.
                val dates = presenter.getDateList(batchCreationDate)
                VerticalDateListAdapter(activity, dates)
            }
        }
        var selectedDateIndex: Int? = null

        val dates = dateAdapter?.dates
        if (dates != null) {

            selectedDateIndex = presenter.getSelectedDateIndex(dates)
        }

        // The highlight is applied only when an index was found.
        selectedDateIndex?.let { dateAdapter?.setSelectedPosition(it) }

        dateAdapter?.setOnDateSelectedListener {
            onDateItemSelected(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).adapter = dateAdapter
        return selectedDateIndex
    }

    /**
     * Saves the tapped date in the presenter, centres it, updates the header and reloads the first
     * page for that day.
     */
    private fun onDateItemSelected(it: Int) {
        val selectedDate = dateAdapter?.dates?.get(it)
        if (selectedDate != null) {
            presenter.setSelectedDate(selectedDate)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_date_select).smoothScrollToPosition(it)
        // If the index has no date, the header text is set to null.
        requireView().findViewById<TextView>(R.id.tv_date).text = selectedDate?.date?.let {
            presenter.getFormattedDate(it)
        }
        val batchId = batchListener?.getBatch()?.batchId ?: -1
        presenter.fetchEvents(
            batchId,
            false, true, searchText
        )
    }

    /**
     * Each flag is cleared before it is acted on, so a resume reloads events or dates once per bus
     * event.
     */
    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            refreshOnResume = false
            val batchId = batchListener?.getBatch()?.batchId ?: -1
            presenter.fetchEvents(
                batchId,
                false, true, searchText
            )
        }
        if (refreshDates) {
            refreshDates = false
            refreshDateList()
        }
    }

    /**
     * Saves the filter id in the presenter, shows its label and reloads the first page. If
     * filterType matches no entry's itemId as a string, the label is set to an empty string.
     */
    private fun onFilterSelected(allCategories: ArrayList<Selectable>, filterType: String) {
        filterBottomSheetDialog.dismiss()
        presenter.setEventFilter(filterType)


        requireView().findViewById<TextView>(R.id.tv_filter).text =
            allCategories.firstOrNull { it.itemId.toString() == filterType }?.itemName ?: ""
        val batchId = batchListener?.getBatch()?.batchId ?: -1
        presenter.fetchEvents(
            batchId,
            false, true, searchText
        )
    }

    private fun onFilterClick(view: View?) {
        filterBottomSheetDialog.show()
    }

    private fun onDateLayoutClick(view: View?) {
        onSelectStartDateClicked()
    }

    /**
     * Opens the date picker at the selected date. The maximum is now plus one second so that today
     * can be picked. The minimum is the batch creation date when that is in the past, otherwise
     * now.
     */
    fun onSelectStartDateClicked() {
        val datePickerDialogFragment = DatePickerDialogFragment()
        presenter.getCalendarFromDate(
            presenter.getSelectedDate()?.date, getString(R.string.date_format)
        )?.let {
            datePickerDialogFragment.setDate(
                it[Calendar.YEAR],
                it[Calendar.MONTH],
                it[Calendar.DAY_OF_MONTH]
            )
        }
        datePickerDialogFragment.setMaxDate(Calendar.getInstance().timeInMillis + 1000)
        presenter.getCalendarFromDate(
            batchListener?.getBatch()?.createdDate,
            getString(R.string.date_format_Z_gmt)
        )?.let { min ->
            if (min.timeInMillis < Calendar.getInstance().timeInMillis) {
                datePickerDialogFragment.setMinDate(min.timeInMillis)
            } else {
                datePickerDialogFragment.setMinDate(
                    Calendar.getInstance().timeInMillis
                )
            }
        }
        // The values are written directly into Calendar fields, so the month is read in Calendar's
        // zero-based form, the same form that setDate received from it[Calendar.MONTH].
        datePickerDialogFragment.setOnDateSetListener { year, month, dayOfMonth ->
            val datePicked = Calendar.getInstance()
            datePicked[Calendar.YEAR] = year
            datePicked[Calendar.MONTH] = month
            datePicked[Calendar.DAY_OF_MONTH] = dayOfMonth
            val selectedDate =
                VerticalDayModelSelected(
                    dayFormat.format(datePicked.time),
                    datePicked[Calendar.DAY_OF_MONTH],
                    isoDateFormat.format(datePicked.time), false
                )
            // The date is stored before refreshDateList runs because that method reads it to find
            // the strip index.
            presenter.setSelectedDate(selectedDate)
            val selectedPosition = refreshDateList()
            if (selectedPosition != null) {
                requireView().findViewById<RecyclerView>(R.id.rv_date_select)
                    .smoothScrollToPosition(selectedPosition)
            }
            val batchId = batchListener?.getBatch()?.batchId ?: -1
            // A picked date reloads with replace set to true, unlike a tap on the strip.
            presenter.fetchEvents(
                batchId,
                true, true, searchText
            )
        }
        datePickerDialogFragment.show(
            childFragmentManager,
            DatePickerDialogFragment.TAG
        )
    }

    /**
     * Detaches the presenter, drops the host reference and disposes the bus subscription if it is
     * still live.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
        batchListener = null
        if (subscription != null && subscription?.isDisposed == false)
            subscription?.dispose()
    }

    /**
     * Implemented by the host activity. It supplies the batch, says whether the batch is active,
     * and is told when students should be added.
     */
    interface BatchListener {
        fun getBatch(): BatchList?
        fun isBatchActive(): Boolean
        fun notifyBatchUpdated()
    }

    /**
     * Opens attendance for one class at the tapped position. Since permission has just been
     * checked, it passes true for PARAM_CAN_TAKE_ATTENDANCE directly.
     */
    override fun onEventAttendanceClick(eventPosition: Int) {
        if (presenter.isAnalyticsEnabled()) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Batch Class mark attendance click"
                map["batchId"] = batchListener?.getBatch()?.batchId.toString()
                map["batchCode"] = batchListener?.getBatch()?.batchCode.toString()
                map["batchName"] = batchListener?.getBatch()?.name.toString()
                map["batchCategory"] = batchListener?.getBatch()?.subjects.toString()
                map["batchCourse"] = batchListener?.getBatch()?.courseName.toString()
                Analytics.logEvent(map, requireContext())
            } catch (e: Exception) {
                LogUtils.logException(e)
            }
        }

        if (batchListener?.isBatchActive() == true) {
            if (hasAttendancePermission()) {
                if (hasEvents) {
                    val event = presenter.getEvents()?.get(eventPosition)
                    val attendanceIntent =
                        Intent(
                            context,
                            AttendanceActivity::class.java
                        )
                    attendanceIntent.putExtra("PARAM_EVENT", event as Timing)
                    attendanceIntent.putExtra("PARAM_DATE", presenter.getSelectedDate()?.date)
                    attendanceIntent.putExtra(
                        "param_batch_details",
                        (batchListener?.getBatch())
                    )
                    attendanceIntent.putExtra(
                        "param_coowner_settings",
                        coownerSettings
                    )
                    attendanceIntent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", true)
                    startActivityForResult(attendanceIntent, 66)
                } else {
                    if (hasStudents)
                        showToast("You added students after this class hence you can't mark attendance for this class")
                    else
                        showAddStudentsDialog()
                }

            } else {
                Toast.makeText(
                    context,
                    "You don\u2019t have attendance permissions!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    override fun getBaseActivity2(): BaseActivity {
        return baseActivity
    }

    /**
     * Assumes the application object is ValmeraApplication. Handlers only set flags, so the work
     * happens later in onResume on the main thread.
     */
    fun subscribeToBus() {
        subscription = CompositeDisposable()
        subscription = requireActivity().applicationContext.let {
            (it as ValmeraApplication).bus.toObservable()
                .subscribe {
                    onBusEvent(it)
                }
        }
    }

    /**
     * Ignores every object that is not one of the two refresh events.
     */
    private fun onBusEvent(obj: Any?) {
        if (obj is RefreshOnResumeEvent) refreshOnResume = true
        if (obj is RefreshDatesEvent) refreshDates = true

    }

    private var searchDisposables: CompositeDisposable? = null
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Starts empty and is sent with every fetch, so paging, refresh and date changes all keep the
     * active search.
     */
    private var searchText: String? = ""


    /**
     * Connects the search view to a PublishSubject, so typing reaches the presenter only after a
     * pause.
     */
    fun setupSearchView() {
        val searchPlate: View =
            requireView().findViewById<SearchView>(R.id.search_view).findViewById(R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))
        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener {
            onSearchContainerClick(
                it
            )
        }
        searchSubject = PublishSubject.create()
        searchDisposables = CompositeDisposable()
        // Only the last text after 750 ms without changes is emitted. Typing "mat" quickly gives
        // one search for "mat". Results are observed on the main thread because onDebouncedSearch
        // calls the presenter with view state.
        searchDisposables?.add(
            searchSubject!!.debounce(
                750, TimeUnit.MILLISECONDS
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ text ->
                    onDebouncedSearch(
                        text
                    )
                }, { error ->
                    logError(
                        error
                    )
                })
        )
        requireView().findViewById<SearchView>(R.id.search_view)
            .setOnCloseListener { restoreSearchTitle() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Submit returns false and adds nothing; searching is driven only by text changes.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                searchSubject?.onNext(newText.toString())
                return true
            }
        })
    }

    private fun onSearchContainerClick(view: View?) {
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }


    /**
     * Stores trimmed text, so "  math " becomes "math", then reloads the first page with it.
     */
    private fun onDebouncedSearch(text: String?) {
        searchText = text?.trim()
        presenter.fetchEvents(
            batchListener?.getBatch()?.batchId ?: -1,
            false,
            true,
            searchText
        )
    }

    /**
     * Returns false so the SearchView close listener does not consume the close.
     */
    private fun restoreSearchTitle(): Boolean {
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
        return false
    }

    /**
     * Errors from the search stream are only printed.
     */
    private fun logError(error: Throwable) {
        error.printStackTrace()
    }
}
