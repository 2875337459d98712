/*
 * Shows one person's batch memberships in a swipe-to-refresh list and sends every action on them
 * through the injected presenter. onAttach reads an optional batch code from the arguments,
 * requires the host to implement Listener, then injects and attaches the presenter. initViews then
 * builds the adapter and may start the first load. The presenter answers through the view
 * callbacks: showBatchProgress and showEmptyState switch between the list and the empty view and
 * report the switch to the host, while showBatchSelector opens a picker whose result comes back
 * through onActivityResult. Per-batch options open in a bottom sheet whose entries confirm through
 * MessageDialog before calling the presenter.
 */
package e.a.a.l.b.batchprogress

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import app.analytics.common.AnalyticsTracker
import app.ui.dialog.JoinBatchDialog
import app.ui.dialog.MessageDialog
import app.main.core.ui.screens.common.listeners.JoinBatchListener
import app.ui.base.BaseFragment
import app.common.util.AppConstants.YesNo
import app.util.CommonUtils
import app.common.util.events.RefreshBatchesEvent
import app.common.util.events.RefreshProfileEvent
import javax.inject.Inject

/**
 * Implements BatchProgressView so the presenter can push results back. Role checks (isStudent,
 * isTutor, isParent) are asked of the presenter each time they are needed instead of being stored
 * here.
 */
class BatchProgressFragment : BaseFragment(), BatchProgressView {

    /**
     * Filled by component.inject in attachPresenter during onAttach. Being lateinit, any read
     * before that throws, which is why onRequestJoinClick checks isInitialized first.
     */
    @Inject
    lateinit var presenter: MvpPresenter<BatchProgressView>

    /**
     * Looked up from the sheet layout each time showOptionsSheet runs. While this stays null, the
     * ?. call in showOptionsSheet attaches no click listener to it.
     */
    private var toggleStatusView: TextView? = null
    /**
     * Always looked up for every sheet, so the attendance entry is offered to every role.
     */
    private var attendanceView: TextView? = null
    /**
     * Only looked up for tutors, so it stays null for other roles unless an earlier tutor sheet
     * set it.
     */
    private var deleteView: TextView? = null
    private var cancelView: TextView? = null

    /**
     * Created in initViews. Until then showBatchProgress only switches visibility and drops the
     * data through the ?. call.
     */
    private var adapter: BatchProgressAdapter? = null
    /**
     * Built only for students, in initViews through showJoinBatchDialog. For other roles it stays
     * null, and the student branch of onRequestJoinClick then shows nothing.
     */
    private var joinBatchDialog: JoinBatchDialog? = null
    /**
     * Holds the most recent options sheet. Each option handler dismisses it first, before doing
     * anything else.
     */
    private var bottomSheet: BottomSheetDialog? = null

    /**
     * Read from the arguments in onAttach and set only by newInstanceWithCode. It lets a
     * non-student open this one batch's details even without full access.
     */
    var filterBatchCode: String? = null
        private set


    /**
     * The host context, which onAttach insists on. It is told true or false whenever the list and
     * empty view swap.
     */
    private var listener: Listener? = null

    /**
     * Kept as one instance and registered on the SwipeRefreshLayout in initViews.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener { onRefresh() }


    private fun onRefresh() {
        refreshBatchProgress()
    }

    /**
     * Recomputed on every read through CommonUtils. requireContext throws if the fragment is not
     * attached at that moment.
     */
    val countryCode: String
        get() = CommonUtils.getCountryZipCode(requireContext())

    /**
     * Handler for the empty-state button. The view argument is ignored, and the choice between
     * join and add is left to onRequestJoinClick.
     */
    private fun onAddBatchClick(view: View) {
        onRequestJoinClick()
    }

    private fun onCancelClick(view: View) {
        bottomSheet?.dismiss()
    }

    /**
     * A null studentId only dismisses the sheet. Otherwise it logs the action and opens
     * StudentAttendanceActivity with the batch code, id, creation date and a StudentBaseModel
     * carrying just the student id.
     */
    private fun onAttendanceClick(studentId: Int?, batchCode: String, batchId: Int, createdDate: String, view: View) {
        bottomSheet?.dismiss()

        studentId?.run {
            val map = HashMap<String, Any>()
            map["ACTION"] = "View Attendance History"
            // A studentId of -1 is kept out of the analytics map, while the intent below still
            // carries it.
            if (studentId != -1) {
                map["studentId"] = studentId
            }
            AnalyticsTracker.track(requireContext(), map, metaData?.userId ?: -1)

            val intent = Intent(context, StudentAttendanceActivity::class.java)
            intent.putExtra("PARAM_BATCH_CODE", batchCode)
            intent.putExtra("PARAM_BATCH_ID", batchId)
            intent.putExtra("PARAM_BATCH_CREATED_DATE", createdDate)
            intent.putExtra("PARAM_STUDENT", StudentBaseModel().apply {
                this.studentId = studentId
            })
            startActivity(intent)
        }
    }

    /**
     * Status YES picks the unpublish icon and the "inactive" wording; any other value gets the
     * "active" versions. The current status is passed unchanged to changeStudentStatus, so the
     * presenter decides the new value.
     */
    private fun onToggleStatusClick(status: Int, batchCode: String, studentId: Int?, view: View) {
        bottomSheet?.dismiss()

        val icon = if (status == YesNo.YES.value) {
            R.drawable.ic_unpublish_course
        } else {
            R.drawable.ic_publish_course
        }

        val title = if (status == YesNo.YES.value) {
            "Make Inactive"
        } else {
            "Make Active"
        }
        val message = if (status == YesNo.YES.value) {
            "Are you sure you want to make ${metaData?.name
                    ?: ""} inactive in batch?"
        } else {
            "Are you sure you want to make ${metaData?.name
                    ?: ""} active in batch?"
        }
        // Analytics and the presenter call happen only in onDone; onNo leaves everything
        // untouched.
        val messageDialog = MessageDialog(requireContext(), 1, icon, title, message, "OKAY", object : MessageDialog.MessageListener {
            override fun onDone(type: Int) {

                val map = HashMap<String, Any>()
                map["ACTION"] = "Student Make Inactive"
                map["batchCode"] = batchCode
                // Adds the id unless it is -1, and logs a null id as -1. For example, null gives
                // -1, 5 gives 5, and -1 is omitted.
                if (studentId == null || studentId != -1) {
                    map["studentId"] = studentId ?: -1
                }
                map["status"] = status
                AnalyticsTracker.track(requireContext(), map, metaData?.userId ?: -1)

                presenter.changeStudentStatus(studentId, batchCode, status)
            }

            override fun onNo(type: Int) {
                //nothing
            }
        }, false, "")
        messageDialog.show()
    }

    /**
     * After confirmation, only tutors log analytics. removeStudentFromBatch runs for any role once
     * onDone fires.
     */
    private fun onDeleteClick(batchCode: String, studentId: Int?, view: View) {
        bottomSheet?.dismiss()

        val messageDialog = MessageDialog(
                requireContext(), 1, R.drawable.ic_delete_dialog,
                "Delete", "Are you sure you want to delete ${metaData?.name
                ?: ""} from batch?", "OKAY", object : MessageDialog.MessageListener {
            override fun onDone(type: Int) {
                if (presenter.isTutor()) {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Student Removed From Batch"
                    map["batchCode"] = batchCode
                    if (studentId == null || studentId != -1) {
                        map["studentId"] = studentId ?: -1
                    }
                    AnalyticsTracker.track(requireContext(), map, metaData?.userId
                            ?: -1)
                }
                presenter.removeStudentFromBatch(studentId, batchCode)
            }

            override fun onNo(type: Int) {
                //nothing
            }
        }, false, "")
        messageDialog.show()
    }

    /**
     * Reloads this list, then posts on the application bus RefreshBatchesEvent with true and with
     * false, plus RefreshProfileEvent, so other subscribers reload as well. The cast requires the
     * application to be a ValmeraApplication, otherwise it throws.
     */
    override fun onResumeRefresh() {
        refreshBatchProgress()

        // Tell the other screens that batch data has changed
        (requireContext().applicationContext as ValmeraApplication).bus.send(RefreshBatchesEvent(true))
        (requireContext().applicationContext as ValmeraApplication).bus.send(RefreshBatchesEvent(false))
        (requireContext().applicationContext as ValmeraApplication).bus.send(RefreshProfileEvent())

    }

    /**
     * Runs the same reload-and-broadcast sequence as onResumeRefresh.
     */
    override fun onDetachRefresh() {
        refreshBatchProgress()

        // Tell the other screens that batch data has changed
        (requireContext().applicationContext as ValmeraApplication).bus.send(RefreshBatchesEvent(true))
        (requireContext().applicationContext as ValmeraApplication).bus.send(RefreshBatchesEvent(false))
        (requireContext().applicationContext as ValmeraApplication).bus.send(RefreshProfileEvent())
    }

    /**
     * Loads only when both metaData.userId and tab.tabCategory are non-null; otherwise it returns
     * silently. It sets touchDisabled after issuing the request, and initViews reads that flag.
     */
    override fun refreshBatchProgress() {
        if (metaData?.userId != null && tab?.tabCategory != null) {
            presenter.fetchBatchProgress(metaData?.userId!!, tab?.tabCategory!!)
            touchDisabled = true
        }
    }


    /**
     * The list is made visible before the adapter receives the data.
     */
    override fun showBatchProgress(batches: ArrayList<BatchProgressModel>) {
        showBatchList()
        adapter?.setBatches(batches)

    }

    /**
     * Shared by the empty-state button and outside callers. Students get the join dialog only if
     * it exists and is not already added, so the same DialogFragment is not shown twice. Tutors
     * also need edit permission, and their fetchTutorBatches result arrives through
     * showBatchSelector. Parents, and tutors without permission, get nothing.
     */
    fun onRequestJoinClick() {
        if (::presenter.isInitialized) {
            if (presenter.isStudent()) {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Request To Join Clicked"
                AnalyticsTracker.track(requireContext(), map, metaData?.userId
                        ?: -1)
                if (joinBatchDialog != null && !joinBatchDialog!!.isAdded)
                    joinBatchDialog!!.show(childFragmentManager, JoinBatchDialog.TAG)
            } else if (presenter.isTutor() && presenter.hasBatchEditPermission()) {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Add To Batch Button FAB Tutor Clicked"
                AnalyticsTracker.track(requireContext(), map, metaData?.userId
                        ?: -1)
                presenter.fetchTutorBatches()
            }
        }

    }

    /**
     * Returns when there is no view, for example before onCreateView. It only writes isRefreshing
     * when the value actually changes.
     */
    override fun hideRefreshing() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout) ?: return
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Mirrors hideRefreshing: it does nothing without a view and only sets the flag when it is
     * off.
     */
    override fun showRefreshing() {
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout) ?: return
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
    }


    /**
     * Must run before the presenter is touched; onAttach calls it just ahead of attachView.
     */
    fun attachPresenter() {
        component.inject(this)
    }

    /**
     * Builds and wires the dialog but does not show it. onRequestJoinClick shows it later.
     */
    private fun showJoinBatchDialog() {
        joinBatchDialog = JoinBatchDialog.newInstance("Enter batch code", "Cancel", "OK", "Batch Code",
                false, null)

        joinBatchDialog?.setListener(object : JoinBatchListener {
            // Clears the typed text before dismissing, so the next opening starts empty.
            override fun onCancel(message: String) {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Request To Join Cancel Clicked"
                AnalyticsTracker.track(requireContext(), map, metaData?.userId
                        ?: -1)
                joinBatchDialog?.setInputText("")
                joinBatchDialog?.dismiss()

            }

            // Empty input keeps the dialog open and shows a toast. Otherwise it clears the input,
            // hides the keyboard, logs the code as typed, and sends a lowercased copy with
            // metaData.studentId, which may be null. For example, "AB12" is logged as typed and
            // sent as "ab12".
            override fun onOk(message: String) {
                if (!TextUtils.isEmpty(message)) {
                    joinBatchDialog?.setInputText("")
                    hideKeyboard()
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Request To Join Ok Clicked"
                    map["batchCode"] = message
                    AnalyticsTracker.track(requireContext(), map, metaData?.userId
                            ?: -1)
                    presenter.requestToJoinBatch(message.toLowerCase(), metaData?.studentId)
                    joinBatchDialog?.dismiss()
                } else {
                    showToast("Batch code cannot be empty!")
                }
            }
        })

    }

    /**
     * Hides the empty view, shows the list, and tells the host the screen is not empty.
     */
    private fun showBatchList() {
        view?.findViewById<View>(ViewIds.batches_empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(ViewIds.rv_batch_progress)?.visibility = View.VISIBLE
        listener?.setEmptyState(false)
    }

    /**
     * Entry point for the presenter; it runs the same guarded load as refreshBatchProgress.
     */
    override fun reloadBatches() {
        refreshBatchProgress()
    }

    /**
     * Without a tab nothing is wired: no adapter, no swipe listener and no join dialog.
     */
    override fun initViews(view: View) {
        if (tab == null) {
            return
        }
        if (presenter.isStudent()) {
            showJoinBatchDialog()
        }
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        adapter = BatchProgressAdapter(presenter.isStudent())
        adapter?.setCallback(object : BatchProgressAdapter.BatchCallback {
            // Analytics is logged before any access check. Students and parents always open
            // StudentBatchDetailsActivity. Others open BatchDetailsActivity only with
            // hasFullAccess or when the code matches filterBatchCode ignoring case, so filter
            // "ab12" matches "AB12". Otherwise the tap opens nothing.
            override fun onBatchSelected(hasFullAccess: Boolean, batchCode: String) {

                val map = HashMap<String, Any>()
                map["ACTION"] = "Batches Card Clicked"
                map["batchCode"] = batchCode
                AnalyticsTracker.track(requireContext(), map, metaData?.userId
                        ?: -1)

                if (presenter.isStudent() || presenter.isParent()) {
                    val intent = Intent(requireContext(), StudentBatchDetailsActivity::class.java)
                    intent.putExtra("PARAM_BATCH_CODE", batchCode)
                    startActivity(intent)
                } else {
                    if (hasFullAccess || filterBatchCode?.equals(batchCode, ignoreCase = true) == true) {
                        val intent = Intent(requireContext(), BatchDetailsActivity::class.java)
                        intent.putExtra("PARAM_BATCH_CODE", batchCode)
                        startActivity(intent)
                    }
                }
            }

            // Passes metaData.studentId, the screen's person, rather than any id taken from the
            // batch row.
            override fun onBatchOptions(batchId: Int, batchCode: String, status: Int, createdDate: String) {
                showOptionsSheet(metaData?.studentId, batchCode, status, createdDate, batchId)
            }
        })
        requireView().findViewById<RecyclerView>(ViewIds.rv_batch_progress).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rv_batch_progress).adapter = adapter

        // Loads here only when setupDone is true and touchDisabled is still false. Because
        // refreshBatchProgress sets touchDisabled, a load that has already been issued is not
        // repeated.
        if (setupDone && !touchDisabled) {
            refreshBatchProgress()
        }

    }

   /**
    * Inflates a fresh BottomSheetDialog on every call, reusing the tv_option_1 to tv_option_3 rows
    * of the layout.
    */
   private fun showOptionsSheet(studentId: Int?, batchCode: String, status: Int, createdDate: String, batchId: Int) {
        bottomSheet = BottomSheetDialog(requireContext())
       val bottomSheetLayout = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        attendanceView = bottomSheetLayout.findViewById(R.id.tv_option_1)
       attendanceView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar_outline, 0, 0, 0)
       attendanceView?.text = "View Attendance History"
       attendanceView?.visibility = View.VISIBLE


        // Status and delete options are only offered to tutors
        if (presenter.isTutor()) {
            toggleStatusView = bottomSheetLayout.findViewById(R.id.tv_option_2)
            toggleStatusView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inactive, 0, 0, 0)

            // A status other than YES or NO keeps whatever text the layout already has.
            if (status == YesNo.YES.value) {
                toggleStatusView?.text = "Make Inactive in Batch"
            } else if (status == YesNo.NO.value) {
                toggleStatusView?.text = "Make Active in Batch"
            }

            toggleStatusView?.visibility = View.VISIBLE

            deleteView = bottomSheetLayout.findViewById(R.id.tv_option_3)
            deleteView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
            deleteView?.text = "Delete from Batch"
            deleteView?.visibility = View.VISIBLE
        }

        cancelView = bottomSheetLayout.findViewById(R.id.tv_cancel)
        cancelView?.setOnClickListener { onCancelClick(it) }

        bottomSheet?.setContentView(bottomSheetLayout)

        // Listeners are attached after setContentView, and each captures this call's arguments, so
        // every sheet acts on the batch that opened it.
        attendanceView?.setOnClickListener { onAttendanceClick(studentId, batchCode, batchId, createdDate, it) }
        toggleStatusView?.setOnClickListener { onToggleStatusClick(status, batchCode, studentId, it) }
        deleteView?.setOnClickListener { onDeleteClick(batchCode, studentId, it) }

        bottomSheet?.show()
    }

    /**
     * Request code 1234 is matched again in onActivityResult, where the picked items are read.
     */
    override fun showBatchSelector(batchesList: ArrayList<BatchBaseModel>) {
        showBatchList()
        val intent = Intent(requireContext(), SelectMultiItemActivity::class.java)
        intent.putParcelableArrayListExtra("param_selectable_list", batchesList)
        startActivityForResult(intent, 1234)
    }

    /**
     * The visibility changes above the view check use ?. and run even without a view. The
     * role-specific texts need one, so the method returns first when there is none.
     */
    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        view?.findViewById<View>(ViewIds.batches_empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(ViewIds.rv_batch_progress)?.visibility = View.GONE
        view?.findViewById<View>(ViewIds.batches_empty_view)?.findViewById<TextView>(R.id.empty_batches_subtitle_text)?.visibility = View.GONE
        listener?.setEmptyState(true)

        if (view == null) return
        // Tutors get an "Add To Batch" button, parents get no button, and everyone else gets
        // "Request To Join". Every button leads to onRequestJoinClick.
        if (presenter.isTutor()) {
            requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_title_text).text = "${metaData?.name} is not added to any batch!"
            requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_button).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_button).text = "Add To Batch"
        } else {
            if (presenter.isParent()) {
                requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_title_text).text = "Your ward is not added to any batch!"
                requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_button).visibility = View.GONE
            } else {
                requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_title_text).text = "You are not added to any batch!"
                requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_button).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_button).text = "Request To Join"
            }
        }
        requireView().findViewById<View>(ViewIds.batches_empty_view).findViewById<TextView>(R.id.empty_batches_button).setOnClickListener { onAddBatchClick(it) }
    }

    /**
     * Acts only on an OK result with data and metaData present, and only when both name and mobile
     * are non-empty. A missing selection extra becomes an empty list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Batches picked in SelectMultiItemActivity
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null && metaData != null) {
            if (!TextUtils.isEmpty(metaData?.name) && !TextUtils.isEmpty(metaData?.mobile)) presenter.addStudentToBatches(metaData?.name!!, metaData?.mobile!!, data.getParcelableArrayListExtra<BatchBaseModel>("param_selected_items") ?: ArrayList())
        }
    }

    /**
     * Reads filterBatchCode first and throws if the host does not implement Listener, which
     * happens before the presenter is injected. Injection must come before attachView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        if (arguments != null) {
            filterBatchCode = arguments.getString(BaseFragment.batchCodeKey)
        }
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
        attachPresenter()
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_batch_progress, container, false)
    }

    /**
     * Pairs with attachView in onAttach, so the presenter holds the view only while the fragment
     * is attached.
     */
    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }


    /**
     * Implemented by the host context and checked in onAttach.
     */
    interface Listener {
        fun setEmptyState(isEmpty: Boolean)
    }

    companion object {

        /**
         * Puts no batch code in the arguments, so filterBatchCode stays null.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): BatchProgressFragment {
            val fragment = BatchProgressFragment()
            val bundle = Bundle()
            bundle.putParcelable(BaseFragment.metaDataKey, metaData)
            bundle.putParcelable(BaseFragment.tabKey, tab)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * A null code behaves like newInstance, because getString then returns null.
         */
        fun newInstanceWithCode(metaData: MetaData?, tab: Tab, code: String?): BatchProgressFragment {
            val fragment = BatchProgressFragment()
            val bundle = Bundle()
            bundle.putParcelable(BaseFragment.metaDataKey, metaData)
            bundle.putParcelable(BaseFragment.tabKey, tab)
            bundle.putString(BaseFragment.batchCodeKey, code)
            fragment.arguments = bundle
            return fragment
        }

    }
}
