/*
 * Shows one student's purchased courses in a swipe-to-refresh list and lets the user download a
 * course's payment receipt from a bottom sheet. The presenter is injected and attached in
 * onCreateView. initViews then builds the adapter and refresh listener and asks the presenter for
 * courses using the user id from metaData and the tab category. The overridden CourseListView
 * methods, such as onCoursesLoaded, showEmptyState and the progress toggles, are the callbacks
 * handed to the presenter through attachView. Tapping a course opens a batch detail screen. The
 * "more" action reuses one lazily built bottom sheet, and receipt downloads start a service only
 * once storage write permission is held.
 */
package co.valmera.app.ui.studentprofile.courses

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.common.AnalyticsTracker
import app.common.util.DeeplinkHandler
import app.ui.base.BaseFragment
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_student_courses.*
import javax.inject.Inject

class CourseListFragment : BaseFragment(), CourseListView {

    companion object {

        /**
         * Packs metaData and tab under BaseFragment's keys. metaData may be null, and then
         * refreshCourses and reloadCourses send no request.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): CourseListFragment {
            val args = Bundle()
            args.putParcelable(BaseFragment.metaDataKey, metaData)
            args.putParcelable(BaseFragment.tabKey, tab)
            val fragment = CourseListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled by component.inject inside attachPresenter, so it must not be read before
     * onCreateView has run.
     */
    @Inject
    lateinit var presenter: CoursePresenter<CourseListView>

    /**
     * Created in initViews with an empty list and filled later through setCourses.
     */
    private var adapter: CourseAdapter? = null
    /**
     * The dialog and the two option views below are created together on the first
     * showReceiptOptions call and kept for every later tap.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var downloadOptionView: TextView? = null
    private var cancelOptionView: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection and attach happen before inflation, so the presenter is set before any view
        // callback or click handler reads it.
        attachPresenter()
        return inflater.inflate(
            R.layout.fragment_student_courses,
            container,
            false
        )
    }

    override fun initViews(view: View) {
        val context = requireContext()
        val courseClickHandler = object : CourseAdapter.CourseClickListener {
            override fun onCourseClicked(courseBaseModel: CourseModel) {
                // While the presenter reports no purchased course, taps on a course are ignored
                // and no detail screen opens.
                if (presenter.hasNoCoursePurchased()) {
                    return
                }
                startActivity(
                    Intent(this@CourseListFragment.context, OnlineBatchDetailActivity::class.java)
                        .putExtra("PARAM_COURSE_NAME", courseBaseModel.name)
                        .putExtra("PARAM_COURSE_ID", courseBaseModel.id)
                )
            }

            // The "more" action on a row only opens the receipt sheet for that course's
            // receiptUrl.
            override fun onMoreClicked(courseBaseModel: CourseModel) {
                showReceiptOptions(courseBaseModel.receiptUrl)
            }
        }
        adapter = CourseAdapter(context, ArrayList(), courseClickHandler)
        rv_courses.adapter = adapter
        rv_courses.layoutManager =
            LinearLayoutManager(
                requireContext()
            )

        // A swipe goes through reloadCourses, which relies on the layout's own spinner and leaves
        // isDataLoaded untouched.
        swipe_refresh_layout.setOnRefreshListener { reloadCourses() }

        // Loads only when the fragment is visible and has not loaded yet, so recreating the views
        // does not repeat the first fetch.
        if (isVisibleToUser && !isDataLoaded)
            refreshCourses()
    }

    override fun refreshCourses() {
        // Without a user id no request is sent, and isDataLoaded stays false, so a later call can
        // try again.
        metaData?.userId?.let {
            presenter.fetchCourses(it, tab?.tabCategory)
            showProgress()
            isDataLoaded = true
        }
    }

    /**
     * Switches from the empty view back to the list before handing over the courses. A null
     * response or a null course list is passed to the adapter as is.
     */
    override fun onCoursesLoaded(response: CoursesTabResponse.Data.ResponseData?) {
        showCourses()
        adapter?.setCourses(response?.courses)
    }

    override fun showProgress() {
        // The guards only change the spinner state when it differs, and showProgress and
        // hideProgress are safe to call repeatedly.
        if (!swipe_refresh_layout.isRefreshing) {
            swipe_refresh_layout.isRefreshing = true
        }
    }

    override fun hideProgress() {
        if (swipe_refresh_layout.isRefreshing) {
            swipe_refresh_layout.isRefreshing = false
        }
    }

    override fun showEmptyState() {
        courses_empty_view?.visibility = View.VISIBLE
        rv_courses?.visibility = View.GONE

        // The three empty-state variants are checked in order. A named student gets a personalised
        // title, then a no-purchase title, and otherwise a store shortcut with image, heading and
        // a visible button.
        if (presenter.hasStudentName()) {
            val emptyText = "${metaData?.name} has not purchased any courses yet"
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = emptyText
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else if (presenter.hasNoCoursePurchased()) {
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = "No course purchased"
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else {
            // Offer a shortcut to the store when nothing has been bought yet
            courses_empty_view.findViewById<ImageView>(R.id.courses_empty_imageView)
                .setBackgroundResource(R.drawable.store_no_course)
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text)
                .setText(R.string.student_courses_empty_heading)
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE

            // The button's deeplink only sets the screen field, pointing it at the store screen.
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "SCREEN_STORE"
            courses_empty_view.findViewById<TextView>(R.id.empty_button).setOnClickListener {
                openDeeplink(deeplinkModel, it)
            }
        }
    }

    private fun showCourses() {
        courses_empty_view?.visibility = View.GONE
        rv_courses?.visibility = View.VISIBLE
    }

    private fun attachPresenter() {
        component.inject(this)
        presenter.attachView(this)
    }

    private fun openDeeplink(deeplinkModel: DeeplinkModel, view: View) {
        // If the fragment is no longer attached to an activity, the click does nothing.
        activity?.let {
            DeeplinkHandler.openDeeplink(it, deeplinkModel, null)
        }
    }

    private fun downloadReceipt(downloadUrl: String?) {
        // A null or empty URL only shows a toast, and no service or permission request is started.
        if (TextUtils.isEmpty(downloadUrl)) {
            showToast("Receipt not generated yet!")
        } else {
            // The download runs in DownloadPaymentReceiptService, which receives the URL inside a
            // nested bundle under "param_bundle".
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val data = Bundle()
                data.putString("param_download_url", downloadUrl)
                requireContext().startService(
                    Intent(
                        requireContext(),
                        DownloadPaymentReceiptService::class.java
                    ).putExtra("param_bundle", data)
                )
                showToast("Receipt is being downloaded!!\nCheck notification")
            } else {
                // 69 is the request code for the storage permission
                requestPermissions(69, *presenter.permissionsFor(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        }
    }

    private fun showReceiptOptions(downloadUrl: String?) {
        // Building the sheet only once keeps a single dialog instance, so dismiss in the click
        // handlers always closes the one that is shown.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(requireContext())
            val bottomSheetView =
                layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
            downloadOptionView = bottomSheetView.findViewById(R.id.tv_option_1)
            downloadOptionView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0)
            downloadOptionView?.text = "Download Receipt"
            downloadOptionView?.visibility = View.VISIBLE
            cancelOptionView = bottomSheetView.findViewById(R.id.tv_cancel)
            cancelOptionView?.setOnClickListener { onCancelClick(it) }
            bottomSheetDialog?.setContentView(bottomSheetView)
        }
        // The listener is rebound on every call so it captures the current course's URL. If it
        // were set only at creation, every later tap would download the first course's receipt.
        downloadOptionView?.setOnClickListener { onDownloadReceiptClick(downloadUrl, it) }
        bottomSheetDialog?.show()
    }

    private fun onDownloadReceiptClick(downloadUrl: String?, view: View) {
        trackEvent("ProfileCourseReceipt")
        // The sheet is dismissed before the download starts, so the toast or permission prompt is
        // not shown behind it.
        bottomSheetDialog?.dismiss()
        downloadReceipt(downloadUrl)
    }

    private fun onCancelClick(view: View) {
        trackEvent("ProfileCancelClick")
        bottomSheetDialog?.dismiss()
    }

    private fun trackEvent(action: String) {
        // Events are still tracked when metaData or its user id is missing, with -1 as the student
        // id.
        val studentId = metaData?.userId ?: -1
        val data = HashMap<String, Any>()
        data["ACTION"] = action
        AnalyticsTracker.track(requireContext(), data, studentId)
    }


    /**
     * Unlike refreshCourses, this does not call showProgress or set isDataLoaded, and it sends no
     * request when metaData is null.
     */
    private fun reloadCourses() {
        metaData?.let {
            presenter.fetchCourses(it.userId, tab?.tabCategory)
        }
    }
}
