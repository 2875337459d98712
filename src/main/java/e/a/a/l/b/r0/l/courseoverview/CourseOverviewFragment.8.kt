package e.a.a.l.b.r0.l.courseoverview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.live.GoLiveActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.shared.core.data.DataManager
import app.shared.core.data.analytics.AnalyticsTracker
import app.ui.base.BaseFragment
import app.shared.core.ui.screens.extensions.booleanToVisibility
import app.shared.core.ui.screens.extensions.isNotNullOrEmpty
import app.ui.offline.download.DownloadTracker
import app.shared.core.ui.screens.store.course.content.ContentAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.shared.core.ui.screens.store.course.courseoverview.upcoming.UpcomingSessionsAdapter
import app.shared.core.util.EventLogger
import app.common.util.ShareHelper
import app.common.util.ViewUtils
import kotlinx.android.synthetic.main.fragment_online_overview.*
import javax.inject.Inject

/**
 * Course overview screen. It reports buy, enroll, coupon and loading events to the host through
 * OverviewListener.
 */
class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentAdapter.ContentListener, CouponsAdapter.CouponsAdapterListener, CouponSelectAdapter.OnCouponSelectedListener, FacultiesAdapter.OnFacultyClickListener, UpcomingLiveAdapter.UpcomingLiveListener, UpcomingSessionsAdapter.UpcomingSessionsListener {

    var couponsAdapter: CouponsAdapter? = null
    var facultiesAdapter: FacultiesAdapter? = null
    var liveAdapter: UpcomingLiveAdapter? = null
    var downloadTracker: DownloadTracker? = null
    var disposables: j.d.a0.a? = null
    var couponSubject: j.d.i0.a<String>? = null
    var listener: OverviewListener? = null
    var bottomSheet: BottomSheetDialog? = null
    var contentAdapter: ContentAdapter? = null
    var copyText: String? = null
    var isJoinEnabled: Boolean = false
    var courseName: String? = null
    var content: ContentBaseModel? = null
    var isPaused: Boolean = false

    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    @Inject
    lateinit var dataManager: DataManager
    var optionsDialog: BottomSheetDialog? = null
    var couponDialog: BottomSheetDialog? = null
    var couponSelectAdapter: CouponSelectAdapter? = null
    var couponInputLayout: LinearLayout? = null
    var couponMessageView: TextView? = null
    var couponCodeInput: EditText? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Stays -1 until initViews reads it from the arguments.
     */
    var courseId: Int = -1

    fun showVideoPurchaseSheet(card: GetOverviewModel.EndSessionCard, flowType: Int) {
        val activity = this.activity ?: return
        // Any sheet already held in bottomSheet is cancelled before the reference is replaced, so
        // no earlier sheet stays on screen with nothing left pointing at it.
        bottomSheet?.cancel()
        bottomSheet = BottomSheetDialog(activity)

        val bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_trial_purchase_course, null)

        val closeIcon = bottomSheetView.findViewById<ImageView>(R.id.iv_close_trial_sheet)
        val ivCourseIcon = bottomSheetView.findViewById<ImageView>(R.id.iv_course_icon)
        val tvTitle = bottomSheetView.findViewById<TextView>(R.id.tv_trial_title)
        val tvCourseTitle = bottomSheetView.findViewById<TextView>(R.id.tv_course_title)
        val tvDiscountedPrice = bottomSheetView.findViewById<TextView>(R.id.tv_disc_price)
        val tvPrice = bottomSheetView.findViewById<TextView>(R.id.tv_price)
        val tvDiscount = bottomSheetView.findViewById<TextView>(R.id.tv_discount)
        val tvHandlingCharges = bottomSheetView.findViewById<TextView>(R.id.tv_handling_charges_text)
        val couponCard = bottomSheetView.findViewById<CardView>(R.id.card_coupon)
        val ivCouponIcon = bottomSheetView.findViewById<ImageView>(R.id.iv_buy_now)
        val tvCoupon = bottomSheetView.findViewById<TextView>(R.id.tv_code_new)
        val tvCouponInfo = bottomSheetView.findViewById<TextView>(R.id.tv_coupon_info)
        val tvNewPrice = bottomSheetView.findViewById<TextView>(R.id.tv_coupon_discount_price)
        val tvSubtitle = bottomSheetView.findViewById<TextView>(R.id.tv_buy_course_text)
        val btnPurchase = bottomSheetView.findViewById<Button>(R.id.btn_buy_now)

        tvTitle.text = card.title
        ViewUtils.loadImage(ivCourseIcon, card.courseImageUrl, R.drawable.course_placeholder)
        tvCourseTitle.text = card.courseName

        // A missing price or discount counts as 0, and a discount of 0 hides both the discounted
        // price and the percentage.
        val price = (card.price ?: 0f).toFloat()
        val discount = (card.discount ?: 0f).toFloat()

        tvHandlingCharges.visibility = booleanToVisibility(isNotNullOrEmpty(card.handlingChargesText))
        tvHandlingCharges.text = card.handlingChargesText ?: ""

        tvPrice.text = String.format("%s %s/-", getString(R.string.rupee_symbol), price.toInt().toString())
        tvDiscountedPrice.visibility = booleanToVisibility(discount != 0f)
        tvDiscount.visibility = booleanToVisibility(discount != 0f)
        // Strike-through is set first and then cleared when there is no discount, so the full
        // price is only crossed out when a discounted price appears beside it.
        tvPrice.paintFlags = tvPrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        if(discount == 0f) tvPrice.paintFlags = tvPrice.paintFlags.and(
                Paint.STRIKE_THRU_TEXT_FLAG.inv())

        tvDiscountedPrice.text = String.format("%s %s/-", getString(R.string.rupee_symbol), price - discount)
        // Percentage of the full price, to one decimal place. For example, price 1000 and discount
        // 250 show "25.0% OFF", and line 120 shows the remaining 750 as "750.0", since it formats
        // a Float with %s.
        tvDiscount.text = String.format("%.1f%% OFF", discount / price * 100)

        tvSubtitle.text = card.text
        btnPurchase.text = card.buttonText

        couponCard.visibility =
                booleanToVisibility(card.bottomDrawerFooter != null)

        card.bottomDrawerFooter?.let {
            ViewUtils.loadImage(ivCouponIcon, it.icon, R.drawable.ic_promo_code_tag)
            tvCoupon.text = it.heading
            tvCouponInfo.text = it.subHeading
            it.emblem?.let { emblemModel ->
                tvNewPrice.text = emblemModel.text
                ViewUtils.setTextColor(tvNewPrice, emblemModel.txtColor, "#FFFFFF")
            }
        }

        btnPurchase.setOnClickListener { onBuyNowClicked(flowType, it) }
        closeIcon.setOnClickListener { dismissBottomSheet() }
        bottomSheet?.setContentView(bottomSheetView)
        bottomSheet?.show()
    }

    override fun startLiveSession(liveSession: LiveSession, isHost: Boolean) {
        val intent = Intent(requireContext(), GoLiveActivity::class.java)
        intent.putExtra("EXTRA_USER_ID", liveSession.uid)
        intent.putExtra("EXTRA_CHANNEL_NAME", liveSession.channelName)
        intent.putExtra("EXTRA_APP_ID", liveSession.appId)
        intent.putExtra("EXTRA_RTC_TOKEN", liveSession.agoraId)
        intent.putExtra("EXTRA_RTM_TOKEN", liveSession.chatId)
        intent.putExtra("EXTRA_TITLE", liveSession.title)
        intent.putExtra("EXTRA_NAME", liveSession.tutorName)
        intent.putExtra("EXTRA_DURATION", liveSession.expectedDuration)
        intent.putExtra("EXTRA_LIVE_SESSION_ID", liveSession.liveSessionId)
        intent.putExtra("EXTRA_ENTITY_TYPE", liveSession.entityType)
        intent.putExtra("EXTRA_ENTITY_ID", liveSession.entityId)
        intent.putExtra("EXTRA_CAMERA_PROFILE_MOBILE", liveSession.cameraProfileMobile)
        intent.putExtra("EXTRA_LOW_QUALITY", liveSession.lowQuality)
        intent.putExtra("EXTRA_ORIENTATION_MODE", liveSession.orientationMode)
        intent.putExtra("EXTRA_IS_LIVE_PRO", liveSession.showVideo)
        intent.putExtra("EXTRA_SHOW_ASPECT_RATIO", liveSession.showAspectRatio)
        intent.putExtra("EXTRA_SHOW_FACE_DETECTION", liveSession.showFaceDetection)
        startActivity(intent)
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    interface OverviewListener {
        fun onBuyRequested(pageNo: Int, orderId: String)
        fun onEnrolled()
        fun onAddedToCourse()
        fun onCouponApplied(coupon: String, applied: Boolean)
        fun onRetry()
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overView: GetOverviewModel.OverViewModel)
        fun hideProgress()
        fun onTitleChanged(title: String)
        fun onBuyClicked()
        fun hideLoader()
        fun hideFaculties()
        fun onSocialLinksLoaded(socialLinks: GetOverviewModel.SocialLinks?)
        fun onCourseSelected(courseId: Long)
        fun getAmount(): Long
        fun setLoading(load: Boolean)
        fun onAlertShown(message: String)
        fun onRefresh()
        fun hideShimmer()
    }

    companion object Factory {
        /**
         * Only courseId goes into the arguments; isNew is not stored.
         */
        fun newInstance(courseId: Int, isNew: Boolean) = CourseOverviewFragment().apply {
            arguments = Bundle().apply { putInt("PARAM_COURSE_ID", courseId) }
        }
    }

    override fun initViews(view: View) {
        // requireArguments throws if no arguments were set. newInstance always puts
        // PARAM_COURSE_ID, and a missing key reads as 0.
        this.courseId = requireArguments().getInt("PARAM_COURSE_ID")
        initHeader()

        couponSubject = j.d.i0.a.d()
        disposables = j.d.a0.a()
        // Both subscriptions go into disposables, which onDestroy disposes. Errors go to the
        // ignore handlers instead of being left unhandled in the stream.
        disposables?.b((app as ValmeraApplication).socketEvents.toObservable().subscribeOn(j.d.h0.a
                .b()).observeOn(j.d.z.b.a.a()).subscribe({ presenter.syncStatusToLocal(it) }) { ignoreDownloadError(it) })
        disposables?.b((app as ValmeraApplication).rxBus.toObservable().subscribeOn(j.d.h0.a.b()).observeOn(j.d.z.b.a.a()).subscribe({ presenter.handleLiveClassUpdate(it) }) { ignoreUpdateError(it) })

        // listener was set in onAttach, which runs before the views are set up.
        listener!!.onRefresh()
        initFooterList()

        rv_faculties.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tv_view_all_faculties.setOnClickListener { onViewFacultiesClicked(it) }
        facultiesAdapter = FacultiesAdapter(this)
        rv_faculties?.adapter = facultiesAdapter

        // The tab layout is linked to the pager before the pager gets its adapter.
        upcoming_tab_layout?.setupWithViewPager(upcoming_view_pager, true)
        liveAdapter = UpcomingLiveAdapter(requireContext(), this, presenter.dataManager.userType)
        upcoming_view_pager?.adapter = liveAdapter
        tv_view_more_upcoming.setOnClickListener { onEnrollClicked(it) }

    }

    /**
     * Order matters: views are bound and the fragment is injected before presenter.onAttach,
     * because presenter is lateinit and would throw if read before injection.
     */
    fun setupViews(view: View) {
        setUnBinder(ButterKnife.bind(this, view))
        activityComponent.inject(this)
        presenter.onAttach(this)
        attachRootView(view as ViewGroup)
        downloadTracker = (activity?.application as ValmeraApplication).downloadTracker
    }

    fun shareCourse(courseName: String?) {
        val keyValMap = HashMap<String, Any>()
        keyValMap["courseId"] = courseId
        keyValMap["courseName"] = courseName.toString()
        // ACTION is set only for students and tutors, so any other user type logs the event
        // without it.
        if (presenter.isStudent()) {
            keyValMap["ACTION"] = "Send Whatsapp Student"
            EventLogger.logStudentEvent(requireContext(), "Share course click student")
        } else if (presenter.isTutor()) {
            keyValMap["ACTION"] = "Send Whatsapp Tutor"
            EventLogger.logTutorEvent(requireContext(), "Share course click tutor")
        }
        // courseStatus is added to the event only when getCourseStatus returns a value.
        getCourseStatus()?.let {
            keyValMap["courseStatus"] = it
        }
        // The analytics event is logged even when nothing is shared.
        AnalyticsTracker.logEvent(requireContext(), keyValMap)
        // Sharing happens only when copyText is non-empty.
        if (!TextUtils.isEmpty(copyText)) {
            ShareHelper.getInstance().shareCourse(isJoinEnabled, courseName, copyText, requireContext())
        }
    }

    fun showLiveCardSheet(liveCard: BatchDetailsModel.LiveCard) {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btnPurchase: Button = view.findViewById(R.id.btn_purchase)
        val btnGoBack: TextView = view.findViewById(R.id.btn_go_back)
        val tvTitle: TextView = view.findViewById(R.id.title_tv)
        val tvDescription: TextView = view.findViewById(R.id.description_tv)

        tvTitle.text = getString(R.string.live_classes)
        tvDescription.text = liveCard.eligibilityText
        // Only the value 1 shows the recharge and later buttons; any other value shows a single OK
        // button and hides go back.
        if (liveCard.showRechargeButton == 1) {
            btnPurchase.text = getString(R.string.recharge_now)
            btnGoBack.text = getString(R.string.do_it_later)
            btnGoBack.visibility = View.VISIBLE
            btnPurchase.visibility = View.VISIBLE
        } else {
            btnPurchase.text = getString(R.string.ok)
            btnGoBack.visibility = View.GONE
            btnPurchase.visibility = View.VISIBLE
        }

        btnGoBack.setOnClickListener { bindDismissSheet(bottomSheetDialog, it) }
        btnPurchase.setOnClickListener { bindLiveCardClick(liveCard, bottomSheetDialog, it) }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    fun showVideoRestrictions(item: MutableList<GetOverviewModel.OverviewRestrictionInfoModel>) {
        val activity = this.activity ?: return
        bottomSheet = BottomSheetDialog(activity)
        val bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)
        bottomSheetView.findViewById<TextView>(R.id.tv_video_restriction_title).visibility = View.VISIBLE
        bottomSheetView.findViewById<View>(R.id.divider_video_restriction).visibility = View.VISIBLE

        val recipientList = bottomSheetView.findViewById<RecyclerView>(R.id.recycler_recipients)
        recipientList.layoutManager = LinearLayoutManager(activity)
        recipientList.itemAnimator = DefaultItemAnimator()

        val items: ArrayList<Any> = arrayListOf()

        // Flattens the restrictions into one list: each block adds a header, then its texts
        // numbered from 1. For example, blocks with 2 and 1 texts give header, 1, 2, header, 1.
        if (item.isNotEmpty()) {
            item.forEach { restrictionInfo ->
                items.add(RestrictionHeaderItem(restrictionInfo.subHeading, false))
                // A block with a null textList adds only its header.
                restrictionInfo.textList?.let { restrictions ->
                    restrictions.forEachIndexed { i, it ->
                        items.add(RestrictionTextItem(it, i + 1))
                    }
                }
            }
        }

        val recipientListAdapter = RestrictionInfoAdapter(items)
        recipientList.adapter = recipientListAdapter

        bottomSheetView.findViewById<TextView>(R.id.tv_done).setOnClickListener { onPurchaseDialogDismissed(it) }

        bottomSheet?.setContentView(bottomSheetView)
        bottomSheet?.show()
    }

    override fun onCouponRemoved(coupon: String, couponId: String?) {
        // The dialog is dismissed and the toast shown only when there is a coupon id, but course
        // details are reloaded either way.
        if (couponId != null) {
            couponDialog?.dismiss()
            showToast("Coupon removed")
        }
        presenter.getCourseDetails(courseId)
    }

    override fun onDownloadDocument(activity: Context, item: ContentBaseModel) {
        // The item is stored before the permission check, so it is still held after a permission
        // request is made, even though no document is opened then.
        this.content = item
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            contentAdapter?.openDocument(activity, item)
        else requestPermissions(72, *presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 112 and 104 both lead to onPermissionsDone, but only with RESULT_OK. Any other
        // code or result is ignored.
        when {
            requestCode == 112 && resultCode == Activity.RESULT_OK -> onPermissionsDone()
            requestCode == 104 && resultCode == Activity.RESULT_OK -> onPermissionsDone()
            else -> Unit
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OverviewListener or attaching throws, which is what lets
        // initViews use listener!! without a null check.
        if (context is OverviewListener) listener = context else throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }

    /**
     * setupViews runs on the freshly inflated view before that view is returned, so binding and
     * injection are done by the time the view is handed back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_online_overview, container, false)!!.let { view -> setupViews(view).let { view } }

    /**
     * The presenter is detached and the subscriptions disposed before the superclass teardown.
     */
    override fun onDestroy() {
        presenter.onDetach()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // Marks the pause so the next onResume reloads. The first resume after creation does not
        // reload.
        isPaused = true
        shimmer_view_container.e()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Coming back after a pause reloads the screen data
        if (isPaused) {
            reloadData()
            isPaused = false
        }
        shimmer_view_container.d()
    }

    override fun onCouponRemoveClicked(couponsModel: CouponsModel) {
        val coupon = couponsModel.coupon
        // Removal is requested only when both code and redeemId are present; otherwise nothing
        // happens.
        if (coupon != null && coupon.code != null && coupon.redeemId != null) {
            presenter.removeCoupon(coupon.code!!, coupon.redeemId!!)
        }
    }
}
