/*
 * Shows one tab's class timings for a batch as a list, with swipe-to-refresh, an add button and
 * per-row edit or remove options. newInstance puts the batch details into the arguments, and
 * onAttach copies them into fields before the view exists. initViews then injects the presenter,
 * attaches this view to it and loads data through onPermissionsDone. The presenter answers by
 * calling showTimings or showEmptyState. Add and edit open other activities, and a successful edit
 * reloads the list. The swipe-refresh spinner serves as the loading indicator through onBuyClicked
 * and onRetry.
 */
package app.batch.timings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.varys.kagcs.R.id as ViewIds
import app.batch.presenter.BatchTimingAdapter
import app.common.util.AppConstants
import app.common.util.ViewUtils
import app.ui.base.BaseFragment
import app.ui.bottomsheet.BottomSheetListener
import app.ui.bottomsheet.OptionsBottomSheet
import app.ui.dialog.MessageDialog
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.tutor.createclass.CreateClassActivity
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity
import co.varys.kagcs.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

/**
 * Acts as the view the presenter drives and as the listener that receives the options-sheet choice
 * for a row.
 */
class BatchTimingsFragment : BaseFragment(), BatchTimingView, BottomSheetListener {

  @Inject
  lateinit var presenter: TimingsPresenter<BatchTimingView>

  /**
   * These keep their defaults only when arguments is null. A missing key read with getInt gives 0,
   * not -1.
   */
  private var batchId = -1
  private var tabId = -1
  private var courseId = -1
  /**
   * canEdit controls whether the add button and empty-state button are shown. Together with
   * presenter.isBatchOwner, it also gates create, edit and remove.
   */
  private var canEdit = false
  private var batchOwnerId = -1
  private var batchOwnerUid = -1
  private var batchOwnerName = ""
  private var batchCode = ""

  /**
   * Set from the host context in onAttach. The host activity launches the create screen for this
   * fragment.
   */
  private var listener: TimingActionListener? = null
  /**
   * Replaced by a new sheet on each showTimingOptions call, so it always refers to the sheet
   * opened last.
   */
  private var optionsSheet: OptionsBottomSheet? = null

  /**
   * newInstance writes these keys and onAttach reads them back, so both sides must use the same
   * key for each value.
   */
  companion object TimingsFactory {
    private val tabIdKey = "EXTRA_TAB_ID"
    private val batchIdKey = "EXTRA_BATCH_ID"
    private val courseIdKey = "EXTRA_COURSE_ID"
    private val batchCodeKey = "EXTRA_BATCH_CODE"
    private val batchOwnerIdKey = "EXTRA_BATCH_OWNER_ID"
    private val batchOwnerUidKey = "EXTRA_BATCH_OWNER_UID"
    private val batchOwnerNameKey = "EXTRA_BATCH_OWNER_NAME"
    private val canEditKey = "EXTRA_CAN_EDIT"

    /**
     * These ids go into each MyBottomSheetDTO and are matched against item.optionId in
     * onOptionSelected.
     */
    private val editAction = 1
    private val removeAction = 2

    fun newInstance(tabId: Int, batchId: Int, courseId: Int, batchCode: String, batchOwnerId: Int, canEdit: Boolean, batchOwnerName: String, batchOwnerUid: Int): BatchTimingsFragment {
      val bundle = Bundle()
      bundle.putInt(tabIdKey, tabId)
      bundle.putInt(batchIdKey, batchId)
      bundle.putInt(courseIdKey, courseId)
      bundle.putString(batchCodeKey, batchCode)
      bundle.putInt(batchOwnerIdKey, batchOwnerId)
      bundle.putInt(batchOwnerUidKey, batchOwnerUid)
      bundle.putString(batchOwnerNameKey, batchOwnerName)
      bundle.putBoolean(canEditKey, canEdit)
      val fragment = BatchTimingsFragment()
      fragment.arguments = bundle
      return fragment
    }


  }


  override fun initViews(view: View) {
    injectDependencies()
    requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)

    // Built once here so a sheet exists before any row is tapped. showTimingOptions replaces it.
    optionsSheet = OptionsBottomSheet(childFragmentManager, this)

    // onPermissionsDone sets touchDisabled, so this first load runs only while that flag is still
    // false.
    if (setupDone && !touchDisabled) {
      onPermissionsDone()
    }

    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).setOnRefreshListener { onSwipeRefresh() }
    requireView().findViewById<FloatingActionButton>(ViewIds.fab_add_batch_time).setOnClickListener { onAddClick() }
    requireView().findViewById<TextView>(ViewIds.empty_button).setOnClickListener { onEmptyButtonClick() }
    // Hides the add controls up front for read-only users. showTimings and showEmptyState set
    // visibility again after each load.
    if (!canEdit) {
      requireView().findViewById<TextView>(ViewIds.empty_button).visibility = View.GONE
      requireView().findViewById<FloatingActionButton>(ViewIds.fab_add_batch_time).hide()
    }

  }

  private fun onSwipeRefresh() {
    onPermissionsDone()
  }

  private fun onAddClick() {
    openCreateClass()
  }

  private fun onEmptyButtonClick() {
    openCreateClass()
  }

  /**
   * Needs two checks before launching: permission first, then a course. The tab index becomes the
   * preselected day, e.g. tabId 3 sends WEDNESDAY's number and name.
   */
  private fun openCreateClass() {
    if (canEdit || presenter.isBatchOwner(batchOwnerId)) {
      // -1 means no course id was passed. A value equal to AppConstants.YesNo.NO.value is also
      // treated as having no course.
      if (courseId != -1 && courseId != AppConstants.YesNo.NO.value) {
        val intent = Intent(requireContext(), CreateClassActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", batchCode)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_BATCH_ID", batchId)
        intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId)
        intent.putExtra("PARAM_BATCH_OWNER_NAME", batchOwnerName)
        intent.putExtra("PARAM_BATCH_OWNER_UID", batchOwnerUid)
        // Tabs 0 to 6 map to Sunday to Saturday. Any other tab index falls back to Monday.
        when (tabId) {
          0 -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.SUNDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.SUNDAY.dayString)
          }
          1 -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.MONDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.MONDAY.dayString)
          }
          2 -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.TUESDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.TUESDAY.dayString)
          }
          3 -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.WEDNESDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.WEDNESDAY.dayString)
          }
          4 -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.THURSDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.THURSDAY.dayString)
          }
          5 -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.FRIDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.FRIDAY.dayString)
          }
          6 -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.SATURDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.SATURDAY.dayString)
          }
          else -> {
            intent.putExtra("PARAM_DAY_SELECTED", AppConstants.DayNumber.MONDAY.dayNumber)
            intent.putExtra("PARAM_DAY_SELECTED_STR", AppConstants.DayName.MONDAY.dayString)
          }
        }
        // Launched by the host, not by startActivityForResult, so finishing the create screen
        // never reaches onActivityResult here.
        listener?.launchActivity(intent)
      } else {
        showToast("Please add course and subjects before creating classes!")
      }
    } else {
      showToast("You don’t have permissions!")
    }
  }

  private fun injectDependencies() {
    // Throws if the base fragment has no component yet. The presenter must be attached before any
    // view callback uses it.
    component!!.inject(this)
    presenter.onAttach(this)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity must implement TimingActionListener, or attaching fails at once.
    if (context is TimingActionListener) {
      listener = context
    } else {
      throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }
    arguments?.run {
      tabId = getInt(tabIdKey)
      batchId = getInt(batchIdKey)
      courseId = getInt(courseIdKey)
      batchOwnerId = getInt(batchOwnerIdKey)
      batchOwnerUid = getInt(batchOwnerUidKey)
      // The "" defaults cover a missing key, so the string fields never become null.
      batchOwnerName = getString(batchOwnerNameKey,"")
      batchCode = getString(batchCodeKey,"")
      canEdit = getBoolean(canEditKey, false)
    }
  }


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_batch_timings, container, false)
  }

  /**
   * This is the one reload path, used by the first load, swipe refresh, a successful edit and
   * onRetry3.
   */
  override fun onPermissionsDone() {
    presenter.fetchTimings(tabId, batchId)
    touchDisabled = true
  }

  override fun showTimings() {
    requireView().findViewById<View>(ViewIds.empty_view).visibility = View.GONE
    requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
    requireView().findViewById<TextView>(ViewIds.empty_button).visibility = View.GONE
    if (canEdit) {
      requireView().findViewById<FloatingActionButton>(ViewIds.fab_add_batch_time).show()
    } else {
      requireView().findViewById<FloatingActionButton>(ViewIds.fab_add_batch_time).hide()
    }

    // A new adapter is built on every load. Rows are editable only when presenter.hasEditRights()
    // and canEdit are both true.
    val batchTimingAdapter = BatchTimingAdapter(requireContext(), presenter.getTimings(), 1, if (presenter.hasEditRights()) canEdit else false)
    batchTimingAdapter.listener = this
    requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = batchTimingAdapter
  }

  override fun showEmptyState() {
    requireView().findViewById<View>(ViewIds.empty_view).visibility = View.VISIBLE
    requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE

    // Sizes the empty-state icon to a 112 dp square.
    requireView().findViewById<ImageView>(ViewIds.courses_empty_imageView).layoutParams = LinearLayout.LayoutParams(ViewUtils.dpToPx(112.0f), ViewUtils.dpToPx(112.0f))
    requireView().findViewById<ImageView>(ViewIds.courses_empty_imageView).setImageResource(R.drawable.ic_calendar_outline)
    requireView().findViewById<TextView>(ViewIds.courses_empty_title_text).text = "No Classes"
    // The "Add" hint appears under the same two conditions that make rows editable in showTimings.
    if (presenter.hasEditRights() && canEdit) {
      requireView().findViewById<TextView>(ViewIds.courses__empty_subtitle_text).text = "Click \"Add\" button to create classes"
      requireView().findViewById<TextView>(ViewIds.courses__empty_subtitle_text).visibility = View.VISIBLE
    } else {
      requireView().findViewById<TextView>(ViewIds.courses__empty_subtitle_text).visibility = View.GONE
    }
    requireView().findViewById<TextView>(ViewIds.empty_button).text = "ADD CLASSES"
    // In the empty state the floating button always hides. The empty button below takes its place
    // for editors.
    requireView().findViewById<FloatingActionButton>(ViewIds.fab_add_batch_time).hide()
    if (canEdit) {
      requireView().findViewById<TextView>(ViewIds.empty_button).visibility = View.VISIBLE
    } else {
      requireView().findViewById<TextView>(ViewIds.empty_button).visibility = View.GONE
    }
  }

  /**
   * Each sheet offers the same two options. Only the position tag differs from row to row.
   */
  override fun showTimingOptions(position: Int) {
    val list = ArrayList<MyBottomSheetDTO>()
    list.add(MyBottomSheetDTO("Edit Class", R.drawable.ic_edit_pencil_grey, editAction))
    list.add(MyBottomSheetDTO("Remove Class", R.drawable.ic_chat_delete_new, removeAction))
    // The list position travels as the sheet tag and is parsed back in onOptionSelected. A shown
    // sheet keeps its tag, so each row gets a new sheet.
    optionsSheet = OptionsBottomSheet(childFragmentManager, this)
    optionsSheet?.showWithItems(list, position.toString())
  }

  override fun onOptionSelected(item: MyBottomSheetDTO, tag: String?) {
    // Reverses the tag made in showTimingOptions, e.g. row 4 becomes tag "4" and then index 4. A
    // null tag gives -1.
    val index = tag?.toInt() ?: -1

    // Permission is checked again when an option is chosen, not only when the sheet opens.
    if (canEdit || presenter.isBatchOwner(batchOwnerId)) {
      when (item.optionId) {
        editAction -> {
          val intent = Intent(context, UpdateClassActivity::class.java)
          intent.putExtra("PARAM_BATCH_CODE", batchCode)
          intent.putExtra("PARAM_COURSE_ID", courseId)
          intent.putExtra("PARAM_BATCH_ID", batchId)
          intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId)
          intent.putExtra("PARAM_BATCH_OWNER_UID", batchOwnerUid)
          intent.putExtra("PARAM_BATCH_OWNER_NAME", batchOwnerName)
          // index points into presenter.getTimings(), the same list the adapter was built from.
          // Row positions match only while that list is unchanged.
          intent.putExtra("PARAM_TIMING", presenter.getTimings()[index])
          // Request code 9435 is matched in onActivityResult to reload after the edit screen
          // returns.
          startActivityForResult(intent, 9435)
        }
        removeAction -> {
          // The sheet is dismissed before the confirmation dialog opens. The edit branch leaves it
          // open.
          optionsSheet?.dismiss()
          MessageDialog(requireContext(), 1, R.drawable.ic_delete_dialog, "Remove Confirmation",
            "Are you sure you want to delete this class? All the related data will be lost forever.",
            "YES, REMOVE", object : MessageDialog.MessageListener {
              override fun onNo(num: Int) {
              }

              override fun onDone(num: Int) {
                // The timing is looked up by index again only when the user confirms, and its id
                // is passed to the presenter.
                presenter.deleteTiming(presenter.getTimings()[index].id)
              }

            }).show()
        }

      }
    } else {
      Toast.makeText(context, "You don’t have permissions!", Toast.LENGTH_LONG).show()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only an edit that returns RESULT_OK causes a reload. A cancelled edit leaves the list as it
    // is.
    if (requestCode == 9435 && resultCode == Activity.RESULT_OK) {
      onPermissionsDone()
    }
  }

  /**
   * The host activity implements this. onAttach enforces it.
   */
  interface TimingActionListener {
    fun launchActivity(intent: Intent)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Detaches the presenter when the view goes away. initViews attaches it again for each new
    // view.
    presenter.onDetach()
  }

  /**
   * Shows the swipe-refresh spinner as the loading state. The check avoids setting it again while
   * it is already refreshing.
   */
  override fun onBuyClicked() {
    if (!requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).isRefreshing) {
      requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).isRefreshing = true
    }
  }

  // Delegates to the base fragment's own handling, bypassing the swipe-refresh override above
  override fun showBaseLoading() {
    super.onBuyClicked()
  }

  override fun onRetry() {
    // Stops the swipe-refresh spinner that onBuyClicked started.
    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).isRefreshing = false
  }

  // Delegates to the base fragment's own handling, bypassing the swipe-refresh override above
  override fun hideBaseLoading() {
    super.onRetry()
  }

  /**
   * Retrying here means running the full reload again.
   */
  override fun onRetry3() {
    onPermissionsDone()
  }

}
