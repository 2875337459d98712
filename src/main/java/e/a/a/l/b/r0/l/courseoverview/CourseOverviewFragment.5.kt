package e.a.a.l.b.r0.l.courseoverview

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.varys.kagcs.R
import app.core.main.ViewIds
import app.analytics.uxcam.UxCamTracker
import app.ui.base.BaseFragment
import app.core.main.ui.screens.common.decoration.SpacingItemDecoration
import app.course.content.ContentListAdapter
import app.videostore.resell.adapter.CouponItem
import app.videostore.resell.adapter.ResellerCouponsAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import app.core.main.util.LogUtils
import app.common.util.ViewUtils
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject

class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
    CouponsAdapter.CouponsAdapterListener, CouponSelectionHandler.CouponSelectionListener,
    FacultyAdapter.OnFacultyClickListener, UpcomingLiveAdapter.UpcomingLiveListener,
    UpcomingLiveAdapter2.UpcomingLiveListener2 {

    @Inject
    lateinit var presenter: MvpPresenter<CourseOverviewView>

    @Inject
    lateinit var uxCamSingleton: UxCamTracker

    private var couponAdapter: CouponSelectionHandler? = null
    /**
     * paymentState is passed to fetchOverview unchanged, including null.
     */
    private var paymentState: Int? = null
    private var couponInput: EditText? = null
    private var couponCode: String? = null
    private var isJoinEnabled = false
    companion object {
        fun newInstance(courseId: Int, disableClicks: Boolean): CourseOverviewFragment {
            val args = Bundle()
            val fragment = CourseOverviewFragment()
            // The course id is stored under "PARAM_COURSE_ID", so that key must match wherever the
            // arguments are read.
            args.putInt(
                "PARAM_COURSE_ID",
                courseId
            )
            fragment.arguments = args
            return fragment
        }
    }

    private var priceDetailsAdapter: CouponPriceAdapter? = null

    var couponDisplayAdapter: CouponsAdapter? = null
    private var content: ContentBaseModel? = null
    /**
     * The course id stays -1 until it is assigned. That value is what the fetch calls receive
     * before then.
     */
    private var courseId = -1
    private var couponState = 0

    private var isVisible = true
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var sheetView: View? = null
    private var sheetBehavior: BottomSheetBehavior<*>? = null
    private var copyText: String? = null
    private var progressBar: ProgressBar? = null
    private var contentAdapter: ContentListAdapter? = null

    interface OverviewListener {
        fun onBuyRequested(batchId: Int, batchCode: String)
        fun onEnrolled()
        fun hideShimmer()
        fun onCouponApplied(batchCode: String, isCouponApplied: Boolean)
        fun hideFaculties()
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overViewModel: GetOverviewModel.OverViewModel)
        fun hideProgress()
        fun onTitleChanged(title: String)
        fun onAddedToCourse()
        fun onBuyClicked()
        fun onRefresh()
        fun onSocialLinksLoaded(socialLinks: GetOverviewModel.SocialLinks)
        fun onCourseSelected(courseId: Long)
        fun getAmount(): Long
        fun setLoading(loading: Boolean)
        fun onAlertShown(message: String)
        fun onRetry()
        fun hideLoader()
    }

    /**
     * Each request code repeats the action that asked for the permission by clicking its view
     * again, so the normal click handler runs now that access is granted. view!! throws if the
     * fragment's view is already gone.
     */
    override fun onPermissionResult(requestCode: Int, isPermissionGiven: Boolean) {
        if (requestCode == 1) {
            if (!isPermissionGiven) {
                showToast("Camera and Storage permission required for Chat functionality!")
            } else {
                view!!.findViewById<TextView>(ViewIds.tv_chat).performClick()
            }
        }

        if (requestCode == 69) {
            if (!isPermissionGiven) {
                showToast("Storage permission required for downloading receipt !!")
            } else {
                view!!.findViewById<LinearLayout>(ViewIds.ll_download_receipt).performClick()
            }
        }

        if (requestCode == 72) {
            if (!isPermissionGiven) {
                showToast(getString(R.string.storage_permission_required_pdf_msg))
            } else {
                // Nothing opens when content is null.
                content?.let { contentAdapter?.openDocument(requireContext(), it) }
            }
        }
    }

    /**
     * The fetch is skipped until injection has set the presenter. isVisible is true only on the
     * first fetch and false on every later one. Touches stay disabled while the overview loads.
     */
    override fun onPermissionsDone() {
        if (::presenter.isInitialized) {
            presenter.fetchOverview(
                courseId,
                isVisible,
                paymentState
            )
            isVisible = false
            setTouchDisabled(true)
        }
    }

    fun createBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(requireContext())
        sheetView = layoutInflater.inflate(R.layout.reseller_coupons, null)
        bottomSheetDialog?.setContentView(sheetView!!)

        // The inflated layout's parent is the dialog's bottom-sheet container. Clearing its
        // background lets the layout's own background show, and BottomSheetBehavior.from needs
        // this container because the behavior is attached to it, not to the inflated view.
        val view = sheetView?.parent as View
        view.setBackgroundColor(Color.TRANSPARENT)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_reseller_availableCoupons)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // fixed coupon entries shown in the reseller sheet
        val couponList = ArrayList<CouponItem>().apply {
            add(CouponItem("20% off upto  ₹ 2,000", "NEW20"))
            add(CouponItem("30% off upto  ₹ 1,000", "PHY30"))
            add(CouponItem("Flat  ₹ 200 off", "GRAB200"))
            add(CouponItem("20% off upto  ₹ 2,000", "NEW20"))
            add(CouponItem("20% off upto  ₹ 2,000", "NEW20"))
            add(CouponItem("20% off upto  ₹ 2,000", "NEW20"))
            add(CouponItem("20% off upto  ₹ 2,000", "NEW20"))
        }

        val adapter = ResellerCouponsAdapter(couponList)
        recyclerView?.adapter = adapter

        sheetBehavior = BottomSheetBehavior.from(view)
        // The sheet starts hidden and appears only when its state is changed later.
        sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        val closeButton = view.findViewById<ImageView>(R.id.button)
        closeButton.setOnClickListener { clickedView: View ->
            onDismissSheetClick(this@CourseOverviewFragment, clickedView)
        }
    }

    override fun onEditClick(model: UpcomingLiveModel, position: Int) {
        val isAgora = model.getLiveCard()?.getIsAgora()
        // A null isAgora and a zero value both open the non-Agora flow. Any non-zero value opens
        // Agora.
        val openAgora = isAgora != null && isAgora.toInt() != 0
        startActivityForResult(
            AgoraLiveClassesActivity.createLiveClassesActivity(
                requireContext(),
                AppConstants.SourceType.MULTIPLE_COURSE.getValue().toString(),
                model.id.toString(),
                openAgora
            ),
            104
        )
    }

    /**
     * A null card hides the whole live-stream block.
     */
    fun showLiveCard(card: BatchDetailsModel.LiveCard?) {
        if (card != null) {
            view!!.findViewById<View>(ViewIds.ll_live_stream).visibility = View.VISIBLE
            val ivThumbnail = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<ImageView>(R.id.iv_thumbnail)
            val tvLiveText = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<TextView>(R.id.tv_live_text)
            val tvGoLive = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<TextView>(R.id.tv_go_live)
            val tvBottomText = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<TextView>(R.id.tv_bottom_text)
            val ivBottomText = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<ImageView>(R.id.iv_bottom_text)
            val tvCenter = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<TextView>(R.id.tv_center)
            val tvLabel = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<TextView>(R.id.tv_label)
            val llLabel = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<LinearLayout>(R.id.llLabel)
            val llRightActions = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<LinearLayout>(R.id.ll_right_action)
            val ivDots = view!!.findViewById<View>(ViewIds.ll_live_stream).findViewById<ImageView>(R.id.iv_dots)
            // An empty or null image URL hides the thumbnail rather than showing the placeholder.
            if (!TextUtils.isEmpty(card.getImageUrl())) {
                ivThumbnail.visibility = View.VISIBLE
                ViewUtils.loadImage(ivThumbnail, card.getImageUrl(), ContextCompat.getDrawable(requireContext(),
                    R.drawable.ic_go_live
                ))
            } else {
                ivThumbnail.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(card.getText())) {
                tvLiveText.visibility = View.VISIBLE
                tvLiveText.text = card.getText()
            } else {
                tvLiveText.visibility = View.GONE
            }
            if (card.getCanEdit() == AppConstants.YesNo.YES.getValue()) {
                ivDots.visibility = View.VISIBLE
            } else {
                ivDots.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(card.getText2())) {
                tvCenter.visibility = View.VISIBLE
                tvCenter.text = card.getText2()
            } else {
                tvCenter.visibility = View.GONE
            }
            if (card.getCta() != null) {
                if (!TextUtils.isEmpty(card.getCta().getText())) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = card.getCta().getText()
                    if (card.getCta().getDeeplink() != null) {
                        if (card.getCta().getDeeplink()?.getScreen() == "AGORA_SCHEDULED") {

                            // A blank paramOne is replaced with "0" on the card's own deeplink so
                            // toLong can parse it. Zero minus the current time is negative, so
                            // such cards take the clamped 1 ms path.
                            if (TextUtils.isEmpty(
                                    card.getCta().getDeeplink()?.getParamOne()
                                )
                            ) card.getCta().getDeeplink()?.setParamOne("0")

                            // update the join buttons once the scheduled time is reached
                            try {
                                val currentTime: Long = Calendar.getInstance().timeInMillis
                                // paramOne is treated as epoch milliseconds on the same clock as
                                // Calendar.timeInMillis. For example, now + 60,000 schedules the
                                // update 60 s later. A non-numeric value throws
                                // NumberFormatException, which the catch below only logs.
                                var timeDifference = card.getCta().getDeeplink()?.getParamOne()!!
                                    .toLong() - currentTime
                                // A deadline already in the past is clamped to 1 ms so the join
                                // buttons update almost at once. For example, paramOne 5,000 ms
                                // before now gives -5000, which becomes 1.
                                if (timeDifference < 0) timeDifference = 1
                                // Handler() binds to the looper of the calling thread, so the
                                // update runs on the same thread that built this card.
                                Handler().postDelayed({
                                    updateJoinButtons(
                                        tvGoLive,
                                        tvLiveText,
                                        this@CourseOverviewFragment
                                    )
                                }, timeDifference)
                            } catch (e: Exception) {
                                LogUtils.logException(e)
                            }
                        }
                    }
                }

                // This listener is set whenever a CTA exists, even when the CTA text is empty and
                // the button stays in its prior visibility.
                tvGoLive.setOnClickListener { view: View ->
                    onLiveCardClicked(
                        card,
                        this@CourseOverviewFragment,
                        view
                    )
                }
            } else {
                tvGoLive.visibility = View.GONE
            }
            // A tap anywhere on the live-stream block goes to the CTA handler, separate from the
            // go-live button's own handler.
            view!!.findViewById<View>(ViewIds.ll_live_stream)
                .setOnClickListener { view: View ->
                    onLiveCardCtaClicked(
                        card,
                        this@CourseOverviewFragment, view
                    )
                }
            // The bottom emblem needs non-empty text to show at all. Its icon shows only when an
            // icon URL is also present.
            if (card.getEmblem() != null && !TextUtils.isEmpty(card.getEmblem().getText())) {
                tvBottomText.visibility = View.VISIBLE
                tvBottomText.text = card.getEmblem().getText()
                if (!TextUtils.isEmpty(card.getEmblem().getIconUrl())) {
                    ivBottomText.visibility = View.VISIBLE
                    ViewUtils.loadImageWithPlaceholderRes(
                        ivBottomText,
                        card.getEmblem().getIconUrl(),
                        R.drawable.ic_clock_time_colorsecondarytext
                    )
                } else {
                    ivBottomText.visibility = View.GONE
                }
            } else {
                tvBottomText.visibility = View.GONE
                ivBottomText.visibility = View.GONE
            }
            if (card.getEmblem2() != null && !TextUtils.isEmpty(card.getEmblem2().getText())) {
                llLabel.visibility = View.VISIBLE
                tvLabel.text = card.getEmblem2().getText()
                ViewUtils.setTextColor(
                    tvLabel, card.getEmblem2().getColor(),
                    "#FFFFFF"
                )

                // Color.parseColor throws on a missing or malformed colour string. The exception
                // is logged and the label keeps its untinted background.
                try {
                    ViewUtils.tintDrawable(
                        llLabel.background,
                        Color.parseColor(card.getEmblem2().getBgColor())
                    )
                } catch (e2: java.lang.Exception) {
                    LogUtils.logException(e2)
                }
            } else {
                llLabel.visibility = View.GONE
            }
            // The right-side action area is hidden only when the card is not editable and has no
            // second emblem.
            if (card.getCanEdit() != AppConstants.YesNo.YES.getValue() && card.getEmblem2() == null) {
                llRightActions.visibility = View.GONE
            } else {
                llRightActions.visibility = View.VISIBLE
            }
            if (card.getCanEdit() != AppConstants.YesNo.YES.getValue()
                && card.getCanDelete() != AppConstants.YesNo.YES.getValue() && card.getCanStartnew() != AppConstants.YesNo.YES.getValue()
            ) {
                ivDots.visibility = View.GONE
            } else {
                ivDots.visibility = View.VISIBLE
            }
            ivDots.visibility = View.GONE

        } else {
            view!!.findViewById<View>(ViewIds.ll_live_stream).visibility = View.GONE
        }
    }

    fun updateCouponSection() {
        // The coupon block is shown for every role. Managers get the paged coupon list, and
        // students get only their applied coupon, with both recyclers hidden. A user who is
        // neither sees the block without either setup.
        view!!.findViewById<RelativeLayout>(ViewIds.llCouponAssigned).visibility =
            View.VISIBLE


        if (presenter.canManageCoupons()) {
            showCouponsSheet()

            // The initial load passes true here. The scroll listener passes false for each
            // following page.
            presenter.fetchCoupons(
                true,
                courseId
            )

            view!!.findViewById<RecyclerView>(ViewIds.rv_coupon_display).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // The spacing dimension is truncated to whole pixels. No decoration is added if the
            // context is null.
            context?.resources?.getDimension(R.dimen.ayp_8dp)?.toInt()?.let {
                SpacingItemDecoration(
                    it,
                    0
                )
            }
                ?.let {
                    view?.findViewById<RecyclerView>(ViewIds.rv_coupon_display)?.addItemDecoration(
                        it
                    )
                }

            couponDisplayAdapter =
                CouponsAdapter(requireContext(), ArrayList(), this@CourseOverviewFragment)
            view?.findViewById<RecyclerView>(ViewIds.rv_coupon_display)
                ?.adapter = couponDisplayAdapter

            // load the next page once the last coupon becomes visible
            view?.findViewById<RecyclerView>(ViewIds.rv_coupon_display)
                ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    public override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        super.onScrolled(recyclerView, dx, dy)

                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        val adapter = recyclerView.adapter
                        // Paging triggers when the last item is on screen. For example, with 10
                        // items the trigger fires when the last visible position is 9. isLoading
                        // prevents a second request while one page is in flight, and hasMorePages
                        // stops requests after the final page.
                        if (adapter != null && lastVisibleItemPosition + 1 == adapter.itemCount) {
                            if (!presenter.isLoading() && presenter.hasMorePages()) {
                                presenter.fetchCoupons(
                                    false,
                                    this@CourseOverviewFragment.courseId
                                )
                            }
                        }
                    }
                })
        } else if (presenter.isStudent()) {
            presenter.fetchAppliedCoupon(courseId)

            view!!.findViewById<View>(ViewIds.couponRecyclerView).visibility = View.GONE
            view!!.findViewById<RecyclerView>(ViewIds.rv_coupon_display).visibility = View.GONE

            setupStudentCouponSheet()

            view!!.findViewById<TextView>(ViewIds.tvAnotherCoupon).setOnClickListener { clickedView: View ->
                onCouponAnotherClick(this@CourseOverviewFragment, clickedView)
            }
        }
    }

    /**
     * Option clicks reuse the video-click path with the same arguments.
     */
    override fun onOptionsClick(contentModel: ContentBaseModel, optionName: Boolean) {
        onVideoClick(contentModel, optionName)
    }

}
