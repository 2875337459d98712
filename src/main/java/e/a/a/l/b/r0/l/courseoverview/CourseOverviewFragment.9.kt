package e.a.a.l.b.r0.l.courseoverview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.varys.kagcs.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.PriceBreakupModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import app.ui.base.BaseFragment
import app.ui.offline.download.DownloadTracker
import app.course.content.ContentListAdapter
import app.client.core.ui.screens.common.dialog.ConfirmationDialog
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.analytics.common.AnalyticsTracker4
import app.client.core.ui.screens.common.booleanToVisibility
import app.client.core.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import f.m.a.c.w0
import javax.inject.Inject

class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
    CouponsAdapter.CouponsAdapterListener,
    CouponSelectionHandler.CouponSelectionListener, FacultiesAdapter.OnFacultyClickListener,
    UpcomingLiveAdapter.UpcomingLiveListener,
    UpcomingLiveAdapter2.UpcomingLiveListener {


    companion object {
        /**
         * Only courseId is put in the arguments, under "PARAM_COURSE_ID", so the fragment
         * framework can hand it back after the fragment is recreated.
         */
        fun newInstance(courseId: Int, isLoaded: Boolean): CourseOverviewFragment {
            val fragment = CourseOverviewFragment()
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var courseTitle: String? = null
    /**
     * -1 means no course id has been set on this field yet.
     */
    var courseId: Int = -1
    private var listener: OverviewListener? = null
    private var progressBar: ProgressBar? = null
    private var bottomBar: LinearLayout? = null
    @Inject
    lateinit var presenter: MvpPresenter<CourseOverviewView>

    private var titleView: TextView? = null
    private var couponAdapter: CouponSelectionHandler? = null
    private var overViewModel: GetOverviewModel.OverViewModel? = null

    private var couponInput: EditText? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var downloadTracker: DownloadTracker? = null
    private var footerAdapter: CourseFooterAdapter? = null
    private var copyText : String?=null
    /**
     * This is assigned only in showUpcomingBottomSheet, so reading it before the sheet has been
     * opened throws UninitializedPropertyAccessException.
     */
    private lateinit var upcomingBottomSheetLiveAdapter: UpcomingLiveAdapter2

    /**
     * This uses requireView(), so it must run after the fragment's view exists.
     */
    private fun initFooterList() {
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        footerAdapter = CourseFooterAdapter(arrayListOf(), object : CourseFooterAdapter.FooterListener {
                override fun onCourseSelected(course: CourseBaseModel) {
                    startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                            .putExtra("PARAM_COURSE_NAME" , course.name)
                            .putExtra("PARAM_COURSE_ID", course.id))
                }

                // Nothing is loaded when categoryId is null. The position is passed through so the
                // result can come back to onCourseUpdated for the same footer row.
                override fun loadFooterCourses(position: Int, categoryId : String?) {
                    categoryId?.let { presenter.loadFooterCourses(position, it) }
                }
            })
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rv_footer)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = footerAdapter
        // Nested scrolling is turned off so the footer list scrolls together with its parent
        // instead of on its own.
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun onEditLiveClass(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // A null liveCard or isAgora flag counts as 0, so the class opens as non-Agora. Any
        // non-zero value means Agora.
        startActivityForResult(
            AgoraLiveClassesActivity.createIntent(
                requireContext(),
                AppConstants.SourceType.MULTIPLE_COURSE.value.toString(),
                upcomingLiveModel.id.toString(),
                (upcomingLiveModel.liveCard?.isAgora?.toInt() ?: 0) != 0
            ),
            104
        )
        // Any exception thrown while dismissing the sheet is printed and ignored, so it never
        // undoes the activity launch above.
        try { if (bottomSheet != null && bottomSheet!!.isShowing) bottomSheet!!.dismiss() } catch (e : Exception) { e.printStackTrace() }
    }

    override fun onStartLiveClass(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // Nothing happens when liveCard, cta or deeplink is null.
        upcomingLiveModel.liveCard?.cta?.deeplink?.let{ deeplink -> DeeplinkHandler.openDeeplink(requireContext(), deeplink, null) }
    }

    override fun onVideoClick(videoModel: ContentBaseModel, _download: Boolean) {
        val dManager : w0? = (activity?.application as ValmeraApplication).getDownloadManager(true)
        (getApp()as ValmeraApplication).setSecuredDownloads(videoModel.securedDownloads ?: -1)
        (getApp()as ValmeraApplication).setDownloadType(2)
        val contentId = videoModel.id.toInt()
        // When _download is true, the tap asks whether to cancel the offline download. When it is
        // false, the tap starts or records a download, depending on the tracker and the stored
        // status.
        if (_download) {
            val confirmDialog = ConfirmationDialog.newInstance("NO", "YES", "Are you sure you want to cancel this offline download ?", null)
            confirmDialog.setListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveButtonClick(id: String) {
                    confirmDialog.dismiss()
                    // The download is cancelled by URL, and an empty string is passed when the URL
                    // is null.
                    downloadTracker?.cancelDownload(requireContext(),childFragmentManager, videoModel.url ?: "")
                    // Status 3 items are marked as downloading again and their download is
                    // restarted. Any other status is only recorded.
                    if(videoModel.status ==3) {
                        presenter.markDownloading(contentId.toString())
                        presenter.addDownload(videoModel,courseId)
                        downloadTracker?.toggleDownload(
                                childFragmentManager,
                                videoModel.name, //video title to save the file name
                                Uri.parse(videoModel.url),//video url
                                ".m3u8",//video extension
                                dManager, //download manager instance
                                false
                        )
                    }else {
                        presenter.addDownload(videoModel, courseId)
                    }
                }

                override fun onNegativeButtonClick(id: String) {
                    confirmDialog.dismiss()
                }
            })
            confirmDialog.show(childFragmentManager, "DD")
        }

        else {
            // If downloadTracker is null, the first three branches are skipped and only the status
            // 0 check below can still act.
            if (downloadTracker != null && !downloadTracker!!.isDownloaded(Uri.parse(videoModel.url)) &&
                    presenter.getDownloadStatus(contentId.toString()) == -1)
            {
                presenter.markDownloading(contentId.toString())
                presenter.addDownload(videoModel,courseId)
                //if item uri is not found in the download tracker
                //then that means download is not initiated for this item
                //so toggle download here to initiate it
                downloadTracker?.toggleDownload(
                        childFragmentManager,
                        videoModel.name, //video title to save the file name
                        Uri.parse(videoModel.url),//video url
                        ".m3u8",//video extension
                        dManager, //download manager instance
                        false
                )
            }
            else if (downloadTracker != null && downloadTracker!!.isDownloaded(Uri.parse(videoModel.url)) &&
                    presenter.getDownloadStatus(contentId.toString()) == -1) {
                videoModel.status = 3
                presenter.addDownload(videoModel, courseId)
            }
          else if (downloadTracker != null && !downloadTracker!!.isDownloaded(Uri.parse(videoModel.url))
                    && presenter.getDownloadStatus(contentId.toString()) == 3) {
              presenter.markDownloading(contentId.toString())
              presenter.addDownload(videoModel,courseId)
              //if item uri is not found in the download tracker
              //then that means download is not initiated for this item
              //so toggle download here to initiate it
              downloadTracker?.toggleDownload(
                      childFragmentManager,
                      videoModel.name, //video title to save the file name
                      Uri.parse(videoModel.url),//video url
                      ".m3u8",//video extension
                      dManager, //download manager instance
                      false
              ) }
           else
              if(presenter.getDownloadStatus(contentId.toString()) == 0) {
              presenter.addDownload(videoModel,courseId)
              downloadTracker?.toggleDownload(
                      childFragmentManager,
                      videoModel.name, //video title to save the file name
                      Uri.parse(videoModel.url),//video url
                      ".m3u8",//video extension
                      dManager, //download manager instance
                      false
              )
           }
        }
    }
    override fun onFolderClick(contentBaseModel: ContentBaseModel) {}
    override fun onLockIconClick(contentBaseModel: ContentBaseModel) {}

    override fun onLikeChanged(isLiked: Int) {
        // Data is reloaded before the local metadata is changed. The label and colours below then
        // follow the new isLiked value.
        reloadData2()
        overViewModel?.overViewCourseModel?.metadata?.setLiked(isLiked)
        // A value of 1 means liked, so the button offers "Unlike Course". If metadata is null, the
        // button is left as it is.
        if(overViewModel?.overViewCourseModel?.metadata?.isLiked() == 1){
            requireView().findViewById<TextView>(ViewIds.tvLikeCourse).setText("Unlike Course")
            requireView().findViewById<TextView>(ViewIds.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText))
            requireView().findViewById<LinearLayout>(ViewIds.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r5)
        }else if(overViewModel?.overViewCourseModel?.metadata != null){
            requireView().findViewById<TextView>(ViewIds.tvLikeCourse).setText("Like Course")
            requireView().findViewById<TextView>(ViewIds.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(), R.color.green_wp))
            requireView().findViewById<LinearLayout>(ViewIds.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_green_r5)
        }
    }
    private fun showUpcomingBottomSheet() {
        // Returns without showing anything when the fragment has no activity.
        val context = activity ?: return
        // This replaces any earlier sheet stored in bottomSheet. onEditLiveClass dismisses the
        // sheet held in this field.
        bottomSheet = BottomSheetDialog(context)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_upcoming_list_new, null)
        val tvTitle: TextView = view.findViewById(R.id.tv_upcoming_live_main_title)
        val layoutRadio: LinearLayout = view.findViewById(R.id.ll_show_other_faculty)
        val rbOtherFacultyLive: SwitchCompat = view.findViewById(R.id.sb_other_faculty)
        val close: ImageView = view.findViewById(R.id.iv_close_upcoming)
        // progressBar now points into this sheet's view.
        progressBar = view.findViewById(R.id.upcoming_progress_bar) as ProgressBar
        val rvUpcomingLive: RecyclerView = view.findViewById(R.id.rv_upcoming_live)
        rvUpcomingLive.layoutManager = LinearLayoutManager(context)
        rvUpcomingLive.itemAnimator = DefaultItemAnimator()
        // The other-faculty switch is shown only when the user is enrolled and there is at least
        // one coowner. With a null list, the layout's own visibility is kept.
        overViewModel?.overViewCourseModel?.coownerList?.let { coownerList ->
            layoutRadio.visibility = booleanToVisibility(presenter.isEnrolled() && coownerList.isNotEmpty())
        }

        rbOtherFacultyLive.setOnCheckedChangeListener { buttonView, isChecked ->
            bindUpcomingToggle(buttonView, isChecked)
        }

        upcomingBottomSheetLiveAdapter =  UpcomingLiveAdapter2(this, presenter.getCourseDetails().getCourses())

        rvUpcomingLive.adapter = upcomingBottomSheetLiveAdapter

        close.setOnClickListener { v: View -> onCloseDialogClick(v) }

        bottomSheet?.setContentView(view)
        bottomSheet?.show()
    }

    override fun onCourseUpdated(position: Int, course: CourseListModel.CourseList) {
        footerAdapter?.setFooterCourses(position, course)
    }


    private fun showPriceBreakup(pricingBreakupModel: PriceBreakupModel) {
        // Like showUpcomingBottomSheet, this overwrites the bottomSheet field.
        bottomSheet = BottomSheetDialog(requireActivity())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_pricing_breakup, null)

        val priceBreakupModel = pricingBreakupModel

        val sellingPrice = view.findViewById<TextView>(R.id.tv_selling_price)
        // Each amount is shown as "<rupee symbol> <value>/-". For example, a selling price of 499
        // is shown as the symbol followed by " 499/-".
        sellingPrice.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.sellingPrice)

        val yourShare = view.findViewById<TextView>(R.id.tv_your_share)
        yourShare.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.yourShare)

        val ownerShare = view.findViewById<TextView>(R.id.tv_owner_share)
        ownerShare.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.ownerShare)

        // This is an exact string match, so only "0" hides the row. A value such as "0.00" still
        // shows it.
        if (priceBreakupModel.handlingCharges.equals("0")) {
            view.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility = View.GONE
        }
        else {
            view.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility = View.VISIBLE
            val handlingCharges = view.findViewById<TextView>(R.id.tv_internet_handling_charges)
            handlingCharges.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.handlingCharges)

        }

        view.findViewById<TextView>(R.id.btn_done).setOnClickListener { v: View -> onDismissDialogClick(v) }

        bottomSheet?.setContentView(view)
    }
    private fun openLoginRegistration(action : String?){
        try {
            // The event is tracked only when action is non-null. An analytics failure is logged
            // and never stops the login screen from opening.
            action?.let { action -> AnalyticsTracker4.trackEvent(requireContext(), hashMapOf<String, Any>().apply{
                put("ACTION", action)
            })}
        } catch (ex: Exception) { ResourceUtils.logError(ex) }
        val deeplink  = DeeplinkModel()
        // The login or registration screen is opened through the deeplink handler, with "level_0"
        // as its first parameter.
        deeplink.screen = "UTIL_LOGIN_REGISTRATION"
        deeplink.paramOne= "level_0"
        DeeplinkHandler.openDeeplink(requireContext(), deeplink, null)
    }


    private fun copyToClipboard(){
        // When copyText is null or empty, nothing is copied and no toast is shown.
        if(!TextUtils.isEmpty(copyText)){
            ResourceUtils.copyToClipboard(requireContext(), copyText)
            showToast(getString(R.string.copied_to_clipboard))
        }
    }

    override fun onAddedToCourse() {
        // The message is shown only to enrolled users, but the listener is notified in every case.
        if(presenter.isEnrolled())
            AppConstants.showMessage(requireContext(),"Add to my course")
        listener?.onAddedToCourse()
    }

    /**
     * These are callbacks the host uses to drive progress, loading, enrolment, pricing and coupon
     * state for this overview.
     */
    interface OverviewListener {
        fun showProgress()
        fun hideProgress()
        fun showLoader()
        fun hideLoader()
        fun setLoading(loading: Boolean)
        fun onEnrolled()
        fun onRetry()
        fun onRefresh()
        fun onBuyClicked()
        fun getAmount(): Long
        fun onTitleChanged(title: String)
        fun onCourseSelected(id: Long)
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData?, overViewModel: GetOverviewModel.OverViewModel)
        fun onSocialLinksLoaded(socialLinks: GetOverviewModel.SocialLinks)
        fun onCouponApplied(couponCode: String, validity: Boolean)
        fun onAddedToCourse()
        fun onAlertShown(type: String)
        fun onBuyRequested(courseId: Int, coursePrice: String)
    }

}
