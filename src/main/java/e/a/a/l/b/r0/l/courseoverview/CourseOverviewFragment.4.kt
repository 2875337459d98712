/*
 * Shows a course's overview screen and runs its coupon flow, reporting nearly every outcome to an
 * OverviewListener supplied by the host. setUp injects dependencies, attaches the presenter, reads
 * the course id, builds the recycler views and requests the overview. The presenter then calls
 * back into showOverView, showCourseCoupons, onCouponVerified and onUpcomingLives. Coupon state
 * lives in couponCode, couponRedeemId, couponState and couponApplied; onApply, showOverView and
 * showCourseCoupons write these fields, and getCouponRedeemId and getCouponState read them back.
 * setListener must run before data arrives: while the listener is null, every listener call is
 * skipped, except the non-null assertions in showCourseCoupons, which throw instead.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.ResalePricingModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.varys.kagcs.R
import study.app.core.ViewIds
import study.app.core.data.DataManager
import study.app.core.data.remote.analytics.AnalyticsManager
import app.ui.base.BaseFragment
import app.ui.dialog.MessageDialog
import study.app.core.ui.screens.store.course.content.ContentAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import app.common.util.ViewUtils
import java.util.HashMap
import javax.inject.Inject

/**
 * Implements the view contract together with the content, coupon, coupon-selection, faculty and
 * both upcoming-live callbacks. This lets the adapters built here pass events back to this
 * fragment.
 */
class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentAdapter.ContentListener,
    CouponsAdapter.CouponsAdapterListener, CouponSelectionHandler.CouponSelectionListener, FacultiesAdapter.OnFacultyClickListener,
    UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener {
    /**
     * Set to true by onApply, and by showCourseCoupons whenever the coupons model has data. It is
     * never reset here, and it is sent as the flag on every onCouponApplied event.
     */
    private var couponApplied = false
    @Inject
    lateinit var presenter: MvpPresenter<CourseOverviewView>

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Stays -1 only when the fragment has no arguments bundle at all. A bundle that lacks the key
     * yields 0, because Bundle.getInt defaults to 0.
     */
    private var courseId = -1

    private var couponCode: String? = null
    private var couponRedeemId: String? = null
    /**
     * 1 means a coupon code and redeem id are held and 0 means none. showCourseCoupons recomputes
     * it from the two fields after each coupon load.
     */
    private var couponState: Int = 0

    private var listener: OverviewListener? = null
    private var bottomBar: LinearLayout? = null
    private var couponInput: EditText? = null
    /**
     * Shared by showFacultyDetails, showRestrictionsBottomSheet and showResalePricing. Each call
     * replaces the previous instance, so a dismiss click always acts on the most recent one.
     */
    private var bottomSheet: f.m.a.g.r.a? = null
    /**
     * Assigned only at the end of onViewAllCoupons. Until then, the APPLY click and the dismiss in
     * onCouponVerified find it null and do nothing.
     */
    private var couponDialog: f.m.a.g.r.a? = null

    private var priceDetailsAdapter: CouponPriceAdapter? = null

    private var footerAdapter: CourseFooterAdapter? = null
    private var couponAdapter: CouponsAdapter? = null
    private var couponSelectionHandler: CouponSelectionHandler? = null
    private var liveAdapter: UpcomingLiveAdapter? = null
    /**
     * Checked with isInitialized in onUpcomingLives, which can arrive before setupRecyclerView has
     * created it.
     */
    private lateinit var upcomingBottomSheetLiveAdapter: UpcomingLiveAdapter2
    private lateinit var upcomingProgressBar: ProgressBar

    /**
     * Built by onViewAllCoupons. It is dismissed by onApply and by the sheet's done button, and
     * returned by getBottomSheet.
     */
    private var bottomSheet2: f.m.a.g.r.a? = null

    override fun getMvpPresenter(): MvpPresenter<*> = presenter

    override fun getLayout(): Int = R.layout.fragment_course_overview

    /**
     * Injection has to run before presenter.onAttach, because presenter and dataManager are
     * lateinit. The recycler views are built before fetchOverViewDetails, because its callbacks
     * read recyclerView.adapter.
     */
    override fun setUp(view: View?) {
        (activity?.application as MyApplication).appComponent.inject(this)
        presenter.onAttach(this)
        arguments?.getInt(AppConstants.PARAM_COURSE_ID)?.let {
            courseId = it
        }
        setupRecyclerView(view)
        presenter.fetchOverViewDetails(courseId)
        // Counts views per course in dataManager. For example, a stored count of 2 becomes 3 here,
        // which meets the threshold, so the listener receives viewed_course_repeatedly.
        dataManager.setCourseViewCount(courseId, dataManager.getCourseViewCount(courseId) + 1)
        if (dataManager.getCourseViewCount(courseId) >= 3) {
            listener?.onCouponApplied("viewed_course_repeatedly", couponApplied)
        }
    }

    private fun setupRecyclerView(view: View?) {
        view?.run {
            bottomBar = findViewById(R.id.ll_bottom_bar)
            upcomingProgressBar = findViewById(R.id.pb_live_data)
            // The coupons' price rows go here (showCourseCoupons).
            priceDetailsAdapter = CouponPriceAdapter(ArrayList())
            findViewById<RecyclerView>(R.id.rvPriceDetails).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = priceDetailsAdapter
            }
            // The main list starts with no adapter and then gets a ConcatAdapter that wraps only
            // couponAdapter. showOverView later pushes its rows to whichever adapter is installed
            // at that time.
            recyclerView =  findViewById<RecyclerView>(R.id.recycler_course_overview).apply {
                val linearLayoutManager = LinearLayoutManager(containerView.context)
                layoutManager = linearLayoutManager
                itemAnimator = DefaultItemAnimator()
                adapter = null

                // footerAdapter, liveAdapter and upcomingBottomSheetLiveAdapter are created in
                // this block but not attached to this recycler view.
                // upcomingBottomSheetLiveAdapter has to exist before onUpcomingLives can update
                // it.
                footerAdapter = CourseFooterAdapter(presenter, dataManager)
                addItemDecoration(
                    VerticalItemDecoration(
                        containerView.context.resources.getDimension(R.dimen.card_gap).toInt()
                    )
                )
                couponAdapter = CouponsAdapter(mutableListOf())

                // A null targetFragment leaves mListener null. A target that does not implement
                // CouponsAdapterListener makes this cast throw.
                couponAdapter?.mListener = targetFragment as CouponsAdapter.CouponsAdapterListener?


                var couponConcatAdapter = ConcatAdapter(null, couponAdapter)

                adapter = couponConcatAdapter

                liveAdapter = UpcomingLiveAdapter(this@CourseOverviewFragment)

                upcomingBottomSheetLiveAdapter = UpcomingLiveAdapter2(this@CourseOverviewFragment)

                // Acts only while the installed adapter is a DetailsAdapter. The two separator
                // checks below together report the first visible position whenever that adapter is
                // not a ConcatAdapter, whether the separator is visible, hidden or absent. For
                // example, first visible row 4 gives onCourseSelected(4).
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        (recyclerView.adapter as? DetailsAdapter)?.run {

                            val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                            val view =
                                recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition)?.itemView
                            view?.run {
                                if (findViewById<View?>(R.id.separator)?.visibility == View.VISIBLE
                                    && recyclerView.adapter !is ConcatAdapter
                                ) {
                                    listener?.onCourseSelected(firstVisibleItemPosition.toLong())
                                }

                                if (!(findViewById<View?>(R.id.separator)?.visibility == View.VISIBLE)
                                    && recyclerView.adapter !is ConcatAdapter
                                ) {
                                    listener?.onCourseSelected(firstVisibleItemPosition.toLong())
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onThumbnailClicked() = noop()

    override fun onVideoCompleted() = noop()

    /**
     * Every listener call in this class is null-safe except the two assertions in
     * showCourseCoupons, so this should be set right after construction.
     */
    fun setListener(listener: OverviewListener) {
        this.listener = listener
    }

    override fun onRetry() {
        listener?.onRetry()
    }

    /**
     * Builds the rows in this order: media, title, tags or share info, description,
     * instructor-only rows, faculties, upcoming lives, footer. It also replays the coupon state to
     * the listener. It does nothing while the fragment is not added.
     */
    override fun showOverView(
        overViewModel: OverViewModel,
        metaData: GetOverviewModel.MetaData?,
        courseTagList: List<CourseTagsModel>?,
        batchCode: String?,
        sscLabelVisible : Int
    ) {
        if (isAdded) {
            val data = mutableListOf<Any>()
            // A video URL gives a VideoData row. Otherwise the thumbnail becomes an ImageData row,
            // or an empty string if there is no thumbnail.
            if (overViewModel.videoUrl != null) {
                data.add(VideoData(AppConstants.VideoType.Course,
                    videoUrl = overViewModel.videoUrl,
                    thumbnailUrl = overViewModel.thumbnailUrl,
                    imageHeight = overViewModel.imageHeight,
                    imageWidth = overViewModel.imageWidth ))
            } else {
                data.add(ImageData(overViewModel.thumbnailUrl ?: ""))
            }

            data.add(TitleInfo(overViewModel, sscLabelVisible))
            // Course tags take this slot. metaData tags are shown as SocialShareInfo only when
            // there are no course tags.
            if (!courseTagList.isNullOrEmpty()) {
                data.add(TagsData(courseTagList))
            } else {
               metaData?.tags?.let { data.add(SocialShareInfo(it)) }
            }

            metaData?.description?.let { data.add(CourseDescription(it, overViewModel.fb)) }

            // A coupon saved in dataManager restores the code and redeem id and sets couponState
            // to 1 before the listener calls below. couponApplied is left as it was.
            dataManager.getCouponApplied()?.let {
                couponRedeemId =  it.couponLabel?.redeemId
                    couponCode = it.couponLabel?.text
                    couponState = 1
            }
            overViewModel.navTitle?.let { listener?.onTitleChanged(it) }
            // The listener is told about the loaded overview only when metaData is present.
            metaData?.let { listener?.onOverviewLoaded(it, overViewModel) }
            // Null coupon fields are sent as empty strings here. showCourseCoupons instead
            // normalises the fields themselves before notifying.
            listener?.onAlertShown(couponRedeemId ?: "")
            listener?.onBuyRequested(couponState, couponCode ?: "")
            listener?.onCouponApplied("buy_directly", couponApplied)
            // CouponsData, EnrolledBatches and VideoUrls rows are added only for instructors. The
            // coupons row also needs reselling allowed on the course and presenter permission.
            if (AppConstants.YesNo.YES.value == overViewModel.isInstructor) {
                if (AppConstants.YesNo.YES.value == overViewModel.isResellingAllowed && presenter.canResellCourse()) {
                    data.add(CouponsData())
                }
                // Adds EnrolledBatches when parents or childs has at least one entry. It is
                // skipped only when both are null or empty.
                if (!(overViewModel.parents.isNullOrEmpty() && overViewModel.childs.isNullOrEmpty())) {
                    data.add(EnrolledBatches(overViewModel, batchCode))
                }
                if (!overViewModel.mediaIds.isNullOrEmpty()) {
                    data.add(VideoUrls(overViewModel.mediaIds!!))
                }
            }
            // Non-instructors get the faculties row unless presenter.isEligibleForCME says
            // otherwise. With no metaData extras, the row still appears, with zero faculties.
            if (AppConstants.YesNo.YES.value != overViewModel.isInstructor && !presenter.isEligibleForCME(metaData)) {
                data.add(buildFacultiesData(metaData?.extras))
            }
            if (!overViewModel.getlive.isNullOrEmpty()) {
                data.add(UpcomingLiveData(mutableListOf(), overViewModel.getlive))
            }
            // FooterInfo is always the last row. The finished list then goes to each
            // DetailsAdapter inside a ConcatAdapter, or to a FacultiesAdapter, UpcomingLiveAdapter
            // or CourseFooterAdapter if one is installed directly. Any other adapter receives
            // nothing.
            data.add(FooterInfo())
            (recyclerView.adapter as? ConcatAdapter)?.run { this.adapters.forEach { (it as? DetailsAdapter<*>)?.setData(data) } }
            (recyclerView.adapter as? FacultiesAdapter)?.setData(data)
            (recyclerView.adapter as? UpcomingLiveAdapter)?.setData(data)
            (recyclerView.adapter as? CourseFooterAdapter)?.setData(data)
        }
    }

    /**
     * Both branches forward to the listener first. Turning loading off also clears the shimmer,
     * loader and progress, and touches the adapter only when it is a DetailsAdapter.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            listener?.setLoading(true)
            (recyclerView.adapter as? DetailsAdapter)?.showLoading()
        } else {
            listener?.setLoading(false)
            listener?.hideShimmer()
            listener?.hideLoader()
            listener?.hideProgress()
            (recyclerView.adapter as? DetailsAdapter)?.hideLoading()
        }
    }

    /**
     * Copies extras.faculties into a fresh ArrayList, so the row holds its own list. With null
     * extras or a null faculties list it returns a count of 0 and an empty list. For example,
     * three faculties give noOfFaculties 3.
     */
    private fun buildFacultiesData(extras: Extras?): FacultiesData {
        var noOfFaculties = 0
        var faculties: MutableList<Faculty>? = null
        extras?.faculties?.let {
            noOfFaculties = it.size
            faculties = ArrayList<Faculty>().apply {
                addAll(it)
            }
        }
        return FacultiesData(noOfFaculties = noOfFaculties, listConnector = "View All", faculties = faculties ?: mutableListOf())
    }

    /**
     * Forwards the faculty id through onCourseSelected. The scroll listener and the coupon submit
     * button use the same callback with their own values.
     */
    override fun onFacultySelected(faculty: Faculty) {
        listener?.onCourseSelected(faculty.id)
    }

    /**
     * Replaces bottomSheet with a new instance showing the faculty's name, description and
     * picture. Its done button forwards the faculty id like onFacultySelected.
     */
    override fun showFacultyDetails(faculty: Faculty) {
        bottomSheet = f.m.a.g.r.a(requireActivity())
        val view = layoutInflater.inflate(R.layout.item_faculty_details, null)
        view.run {
            findViewById<TextView>(R.id.tv_title).text = faculty.name
            findViewById<TextView>(R.id.tv_desc).text = faculty.description
            loadImage(findViewById<ShapeableImageView>(R.id.iv_thumbnail), faculty.pic)
            findViewById<TextView>(R.id.tv_done).setOnClickListener { listener?.onCourseSelected(faculty.id) }
        }
        bottomSheet?.setContentView(view)
        bottomSheet?.show()
        // These changes run after show(). The window is dimmed, and the sheet found at
        // design_bottom_sheet is fixed in the expanded state with dragging turned off.
        bottomSheet?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        bottomSheet?.apply {
            val bottomSheet: View = this.findViewById(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet).run {
                isDraggable = false
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }


    /**
     * Makes tv_price visible, then fades it from alpha 0 to 1 over 1000 ms.
     */
    override fun showPrice() {
        findViewById<TextView>(R.id.tv_price)?.visible()
        ObjectAnimator.ofFloat(findViewById(R.id.tv_price), View.ALPHA, 0f, 1f)
            .setDuration(1000).start()
    }

    override fun hidePrice() {
        findViewById<TextView>(R.id.tv_price)?.isGone = true
    }

    /**
     * The reselling toggle applies only to tutors who may resell, and only while a CouponsAdapter
     * is installed. The faculties toggle applies to any user.
     */
    override fun updateSelection(title: String) {
        if (presenter.canResellCourse() && presenter.getUserType() == Role.Tutor.role) {
            (recyclerView.adapter as? CouponsAdapter)?.setShowReselling(title == AppConstants.ACTION_VIEW_COUPONS)
        }
        (recyclerView.adapter as? FacultiesAdapter)?.updateSelection(title == AppConstants.ACTION_FACULTIES)
    }

    /**
     * Null only when no listener is set, because OverviewListener.getAmount itself returns a
     * non-null Long.
     */
    override fun getAmount(): Long? = listener?.getAmount()

    /**
     * Records the chosen coupon and marks it applied. It then notifies the listener in this order:
     * event, buy state, redeem id. Finally it closes the coupon sheet and writes the code into
     * tv_coupon_hint.
     */
    override fun onApply(couponName: String, couponRedeemId: String) {
        this.couponCode = couponName
        this.couponRedeemId = couponRedeemId
        this.couponState = 1
        this.couponApplied = true
        listener?.onCouponApplied("apply_coupon", couponApplied)
        listener?.onBuyRequested(couponState, couponCode ?: "")
        listener?.onAlertShown(couponRedeemId)
        bottomSheet2?.dismiss()
        if (requireView() != null) {
            requireView().findViewById<TextView>(R.id.tv_coupon_hint)?.text = couponName
        }
    }

    /**
     * Fills the coupon strip, action, bottom button and price summary from model.data. A null
     * model or null data skips all of that and runs only the tracking block at the end.
     */
    override fun showCourseCoupons(model: CourseCouponsModel?) {
        model?.data?.also {
            couponApplied = true
            val label = it.label
            // A label with no text hides the assigned-coupon layout.
            if (label?.text == null) {
                requireView().findViewById<RelativeLayout>(ViewIds.llCouponAssigned).visibility = View.GONE
            }
            // Copies the code and redeem id from the label, or clears both when there is no label.
            label?.apply {
                couponCode = this.text
                couponRedeemId = this.redeemId
            } ?: run {
                couponCode = null
                couponRedeemId = null
            }
            requireView().findViewById<TextView>(ViewIds.tvCouponCode).text = label?.text
            // Defaults to APPLY and is replaced by the label's linkText when present. The click
            // handler below compares against this exact string.
            var actionText = "APPLY"
            label?.apply { actionText = this.linkText ?: actionText }
            ViewUtils.setTextColor(
                requireView().findViewById<TextView>(ViewIds.tvCouponAction),
                label?.linkTextColor,
                "#009AE0"
            )
            // When secondaryText is present, both tvCouponText and tvAnotherCoupon are shown, the
            // second with the label's hyperLink. Without secondaryText, both are hidden.
            label?.secondaryText?.also { secondaryText ->
                requireView().findViewById<TextView>(ViewIds.tvCouponText).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tvAnotherCoupon).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tvCouponText).text = secondaryText
                ViewUtils.setTextColor(
                    requireView().findViewById<TextView>(ViewIds.tvCouponText),
                    label.secondaryTextColor,
                    "#009AE0"
                )
                requireView().findViewById<TextView>(ViewIds.tvAnotherCoupon).text =
                    label.hyperLink
                ViewUtils.setTextColor(
                    requireView().findViewById<TextView>(ViewIds.tvAnotherCoupon),
                    label.hyperLinkColor,
                    "#009AE0"
                )
            } ?: run {
                requireView().findViewById<TextView>(ViewIds.tvCouponText).visibility = View.GONE
                requireView().findViewById<TextView>(ViewIds.tvAnotherCoupon).visibility = View.GONE
            }
            requireView().findViewById<TextView>(ViewIds.tvCouponAction).text = actionText
            requireView().findViewById<Button>(ViewIds.btn_bottom).text = it.label?.submitButton?.text

            // Uses only the first coupon's priceDetails. Every row except the last goes to
            // priceDetailsAdapter, and the last row is shown as the amount payable. For example,
            // four rows put indices 0 to 2 in the list and show index 3's label and value. A
            // single row leaves the list empty.
            it.couponsList?.getOrNull(0)?.priceDetails?.apply {
                requireView().findViewById<LinearLayout>(ViewIds.llStudentPriceDetails).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.llTutorPriceDetails).visibility = View.GONE
                val itemsData = ArrayList<Any>()
                for (i in 0..this.size - 2) {
                    itemsData.add(this[i])
                }
                val amountPayable = this[this.size - 1]
                requireView().findViewById<TextView>(ViewIds.tvStudentAmountPayable).text =
                    amountPayable.label
                requireView().findViewById<TextView>(ViewIds.tvStudentAmountPayableAmount).text =
                    amountPayable.value
                priceDetailsAdapter?.updatePriceDetails(itemsData)
            }
            // Held in a val so the click handler uses the text chosen on this load. APPLY opens
            // couponDialog, which is null until onViewAllCoupons has run. Any other text reports
            // the submit button's value, or 0 when it is null, and copies the button's text to
            // btn_bottom.
            val couponAction = actionText
            requireView().findViewById<TextView>(ViewIds.tvCouponAction).setOnClickListener {
                if (couponAction == "APPLY") {
                    couponDialog?.show()
                } else {
                    label?.submitButton?.let { submitButton ->
                        listener?.onCourseSelected(submitButton.value ?: 0L)
                        requireView().findViewById<Button>(ViewIds.btn_bottom).text = submitButton.text
                    }
                }
            }
            // The same submit-button report also happens immediately on load, without a click. The
            // listener is asserted non-null here and below, so a missing listener throws.
            it.label?.submitButton?.let { submitButton ->
                listener!!.onCourseSelected(submitButton.value ?: 0L)
                requireView().findViewById<Button>(ViewIds.btn_bottom).text = submitButton.text
            }
            // couponState becomes 1 only when both fields are set. Otherwise both fields are reset
            // to empty strings, so the two calls below never pass null.
            if (couponRedeemId != null && couponCode != null) {
                couponState = 1
            } else {
                couponState = 0
                couponRedeemId = ""
                couponCode = ""
            }
            listener!!.onAlertShown(couponRedeemId)
            listener!!.onBuyRequested(couponState, couponCode)
        }

        // Runs whether or not the model had data. When tracking, each call adds one to this
        // course's view count, on top of the increment in setUp. For example, setUp moving the
        // count from 0 to 1 and one coupon load moving it to 2 stays below 3. A second load
        // reaches 3 and sends viewed_course_repeatedly.
        if (presenter.shouldTrackEvents()) {
            listener?.onCouponApplied("viewed_one_course", couponApplied)
            dataManager.setCourseViewCount(courseId, dataManager.getCourseViewCount(courseId) + 1)
            if (dataManager.getCourseViewCount(courseId) >= 3) {
                listener?.onCouponApplied("viewed_course_repeatedly", couponApplied)
            }
        }
    }

    /**
     * Always logs courseId, and adds courseName only when it is non-null.
     */
    fun logCourseEvent(eventName: String, courseId: Int, courseName: String?) {
        HashMap<String, Any>().apply {
            this["courseId"] = courseId
            courseName?.let {
                this["courseName"] = it
            }
        }.also {
            analyticsManager.logEvent(eventName, it)
        }
    }

    override fun onBuyClicked() {
        listener?.onBuyClicked()
    }

    /**
     * Enrolled batches, video URLs, a primary parent and a child batch all lead to the same
     * no-argument onBuyRequested.
     */
    override fun onEnrolledBatchesClicked(batches: List<Parent>) {
        listener?.onBuyRequested()
    }

    /**
     * Ignored until setupRecyclerView has created both the progress bar and the bottom-sheet
     * adapter. After that it hides the progress bar and passes the list and the isUpdate flag to
     * the adapter.
     */
    override fun onUpcomingLives(isUpdate: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        if (this::upcomingProgressBar.isInitialized && this::upcomingBottomSheetLiveAdapter.isInitialized) {
            upcomingProgressBar.visibility = View.GONE
            upcomingBottomSheetLiveAdapter.updateList(isUpdate, upcomingLiveModelList)
        }
    }

    fun hidePriceAnimation(flag: Boolean) {}

    /**
     * This callback is forwarded to the listener's onBuyClicked, not its onBuyRequested.
     */
    override fun onBuyRequested() {
        listener?.onBuyClicked()
    }

    override fun onVideoUrlsClicked(videoUrls: List<MediaId>) {
        listener?.onBuyRequested()
    }

    override fun onCouponListShown() {
        findViewById<RelativeLayout>(R.id.rl_bottom_bar)?.visible()
    }

    /**
     * Returns without doing anything when the fragment has no activity. Otherwise it lists video
     * permissions first, then preview features, each under its own header. An ItemSeparator is
     * added only when both groups have entries. For example, two permissions and one feature give:
     * header, 2 items, separator, header, 1 item.
     */
    fun showRestrictionsBottomSheet(videoPermissions: List<String>, previewFeatures: List<String>) {
        val activity = activity ?: return
        bottomSheet = f.m.a.g.r.a(activity)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)
        val recipientsView = view.findViewById<RecyclerView>(R.id.recycler_recipients)
        recipientsView.layoutManager = LinearLayoutManager(activity)
        recipientsView.itemAnimator = DefaultItemAnimator()
        view.findViewById<TextView>(R.id.tv_video_restriction_title).visibility = View.GONE
        view.findViewById<View>(R.id.divider_video_restriction).visibility = View.GONE
        val items = ArrayList<Any>()
        if (videoPermissions.isNotEmpty()) {
            items.add(RecipientHeader("Video Permission"))
            for (permission in videoPermissions) {
                items.add(RecipientItem(permission))
            }
        }
        if (previewFeatures.isNotEmpty()) {
            if (items.isNotEmpty()) {
                items.add(ItemSeparator())
            }
            items.add(RecipientHeader("Preview Course Feature"))
            for (feature in previewFeatures) {
                items.add(RecipientItem(feature))
            }
        }
        recipientsView.adapter = RecipientListAdapter(items)
        // Dismisses whatever bottomSheet holds at click time, which is this sheet unless another
        // method has since replaced it.
        view.findViewById<TextView>(R.id.tv_done).setOnClickListener { bottomSheet?.dismiss() }
        bottomSheet?.setContentView(view)
        bottomSheet?.show()
    }

    /**
     * Builds bottomSheet2 with a coupon list backed by a new CouponSelectionHandler and a code
     * input. It sets the content but does not show the sheet; showing is left to the APPLY action
     * through couponDialog.
     */
    override fun onViewAllCoupons(couponsModel: CourseCouponsModel?) {
        bottomSheet2 = f.m.a.g.r.a(requireActivity())
        val view = layoutInflater.inflate(R.layout.bottom_sheet_recipient_list, null)
        view.run {
            rv_coupons.layoutManager = LinearLayoutManager(requireActivity())
            rv_coupons.itemAnimator = DefaultItemAnimator()
            couponSelectionHandler = CouponSelectionHandler(presenter.getDataManager(),
             context,
             mutableListOf(),
                 courseId)
            rv_coupons.adapter = couponSelectionHandler
            // The tv_enter_coupon view must be an EditText, or this cast throws.
            couponInput = view.findViewById<TextView>(R.id.tv_enter_coupon) as EditText
            // An empty input disables btn_bottom and clears its click handler. Any text enables
            // it, with a handler that sends the current input to presenter.applyCouponCode.
            // btn_bottom is looked up in bottomBar from the fragment layout, so setupRecyclerView
            // must have set bottomBar.
            couponInput?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        bottomBar!!.findViewById<TextView>(R.id.btn_bottom)?.isEnabled = false
                        bottomBar!!.findViewById<TextView>(R.id.btn_bottom)?.setOnClickListener(null)
                    } else {
                        bottomBar!!.findViewById<TextView>(R.id.btn_bottom)?.isEnabled = true
                        bottomBar!!.findViewById<TextView>(R.id.btn_bottom)?.setOnClickListener {
                            presenter.applyCouponCode(couponInput?.text?.toString())
                            couponSelectionHandler?.updateSelectedCoupon(this)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            // The handler's data is set only when data has a first element that carries a
            // couponModel.
            couponsModel?.data?.getOrNull(0)?.couponModel?.let { couponSelectionHandler?.data = it }

            // The title, subtitle and button text all come from the first data element and are
            // null when it is absent.
            view.findViewById<TextView>(R.id.simpleTextView).setText(couponsModel?.data?.getOrNull(0)?.sectionTitle)
            view.findViewById<TextView>(R.id.tv_sub_title).setText(couponsModel?.data?.getOrNull(0)?.bottomDialogTitle)
            bottomBar!!.findViewById<TextView>(R.id.btn_bottom).setText(couponsModel?.data?.getOrNull(0)?.buttonAction?.text)

            // Applies whatever code is typed, updates the handler's selection and closes the
            // sheet, whether or not the input is empty.
            view.findViewById<TextView>(R.id.tv_done).setOnClickListener {
                presenter.applyCouponCode(couponInput?.text?.toString())
                couponSelectionHandler?.updateSelectedCoupon(this)
                bottomSheet2?.dismiss()
            }

            // Opens the first element's dialogAction URL, using empty strings when the URL or
            // title is missing. A fresh View is passed because onCustomLinkClicked does not read
            // its view argument.
            view.findViewById<TextView>(R.id.tv_sub_title).setOnClickListener {
                View(requireContext()).apply {
                    onCustomLinkClicked(this, couponsModel?.data?.get(0)?.dialogAction?.url?: "", couponsModel.data?.get(0)?.dialogAction?.title?: "")
                }
            }
        }
        bottomSheet2?.setContentView(view)

        // The coupon dialog is the same sheet as bottomSheet2, which holds the inflated view.
        couponDialog = bottomSheet2
    }


    override fun onApplyCouponCode(couponCode: String) {
        presenter.applyCouponCode(couponCode)
    }

    /**
     * Rotates the view from startValue to endValue degrees over 250 ms. For example, 0 to 180
     * turns it half a revolution.
     */
    fun animateView(view: View, startValue: Float, endValue: Float) {
        val an = ValueAnimator.ofFloat(startValue, endValue).apply {
            duration = 250
            addUpdateListener { view.rotation = it.animatedValue as Float }
        }
        an.start()
    }

    /**
     * A non-null message is treated as success: the coupon sheet closes and the confirmation is
     * shown. Coupons are refetched in every case, and the new state arrives through
     * showCourseCoupons.
     */
    override fun onCouponVerified(code: String, message: String?) {
        message?.also {
            couponDialog?.dismiss()
            showCouponAppliedDialog(code)
        }
        presenter.fetchCourseCoupons(courseId)
    }

    /**
     * Not cancelable, so the DONE action handled by CouponAppliedClickListener is the way to close
     * it. show is skipped if the dialog is already showing.
     */
    fun showCouponAppliedDialog(couponCode: String) {
        MessageDialog(
            requireContext(),
            1,
            R.drawable.ic_blue_circle_tick,
            "Coupon code Applied!",
            "Your coupon \"$couponCode\" has been successfully applied.",
            "DONE",
            CouponAppliedClickListener(),
            false,
            ""
        ).apply {
            setCancelable(false)
            if (!isShowing)
                show()
        }
    }

    /**
     * Setting the text fires the input's TextWatcher, which enables btn_bottom for a non-empty
     * code and disables it for null or empty.
     */
    override fun onCouponSelected(couponCode: String?) {
        this.couponInput?.setText(couponCode)
    }

    override fun updateEmi(isWithoutCode: Boolean) {
    }

    /**
     * Acts only while a DetailsAdapter is installed, and that adapter must be a
     * CourseOverviewAdapter for the cast to succeed.
     */
    override fun showSuppliedMaterialContent(
        overViewModel: GetOverviewModel.OverViewModel?,
        metaData: GetOverviewModel.MetaData?,
            batches: List<ContentBaseModel>?
    ) {
        (recyclerView.adapter as? DetailsAdapter)?.run { (this as CourseOverviewFragment.CourseOverviewAdapter).setSupplyMaterial(overViewModel, metaData, batches) }
    }

    override fun updateMasterSyllabusList(masterSyllabusList: ArrayList<MasterSyllabusData?>?) {
        TODO("Not yet implemented")
    }

    override fun onPrimaryParentClicked(parent: Any?) {
        listener?.onBuyRequested()
    }

    /**
     * May be null before any coupon load, and empty after a load that found no coupon.
     */
    override fun getCouponRedeemId() : String? {
        return couponRedeemId
    }

    override fun getCouponState() : Int {
        return couponState
    }

    override fun onChildBatchClicked(parent: Any?) {
        listener?.onBuyRequested()
    }


    /**
     * Shows the rupee_symbol string, then minPrice, then "/-", plus priceShare as a percentage.
     * For example, minPrice 499 and priceShare 20 give "<symbol> 499/-" and "20%". The content is
     * set here, but show is not called.
     */
    fun showResalePricing(model: ResalePricingModel) {
        bottomSheet = f.m.a.g.r.a(requireActivity())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_resale_pricing, null)
        view.findViewById<TextView>(R.id.tv_price).text = String.format(
            "%s %s/-",
            resources.getString(R.string.rupee_symbol), model.minPrice
        )
        view.findViewById<TextView>(R.id.tv_discount).text = String.format("%s%%", model.priceShare)

        // A null or empty description hides the extra price-info block.
        if (!TextUtils.isEmpty(model.description)) {
            view.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_discount_price_info).text = model.description
        } else {
            view.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.btn_done).setOnClickListener { bottomSheet?.dismiss() }
        bottomSheet?.setContentView(view)
    }

    /**
     * The amount is not used; the listener only hears that enrolment happened.
     */
    override fun onBuyButtonClicked(amount: Double?) {
        listener?.onEnrolled()
    }

    /**
     * Hides the listener's faculties section, then reveals the by-subject and tests containers
     * when they exist in the layout.
     */
    override fun showBySubject() {
        listener?.hideFaculties()
        findViewById<FrameLayout>(R.id.fl_by_subject)?.visible()
        findViewById<FrameLayout>(R.id.fl_tests_masters)?.visible()
    }

    override fun setLive(isLive: Boolean) {

    }

    override fun openBuyCourse(intent: Intent?) {
    }

    override fun onBatchCodeApplied(batchCode: String) {
        listener?.onAddedToCourse()
    }

    override fun showNotes(notes: List<NoteModel>?) {}


    override fun onBuyAgainRequested(parentId: Int) {
    }

    /**
     * Returns the coupon sheet from onViewAllCoupons, not the shared bottomSheet field.
     */
    fun getBottomSheet(): f.m.a.g.r.a? = bottomSheet2

    override fun onTestClicked(model: ContentBaseModel) {
        openTest(model)
    }

    /**
     * Native tests open InstructionsActivity with the test id and CMS token; all other tests open
     * CMSWebviewActivity with the test URL. Each path uses its own request code, so results can be
     * told apart.
     */
    fun openTest(model: ContentBaseModel) {
        if (presenter.shouldTrackEvents()) AppConstants.trackEvent(
            context,
            "Test attempted OB"
        )
        if (model.isTestNative == AppConstants.YesNo.YES.value) {
            startActivityForResult(
                Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", model.testId)
                    .putExtra("PARAM_CMS_ACT", model.cmsAccessToken), 69
            )
        } else {
            startActivityForResult(
                Intent(context, CMSWebviewActivity::class.java).putExtra(
                    "PARAM_CMS_URL",
                    model.testUrl
                ),
                70
            )
        }
    }

    /**
     * A null or empty URL only shows a toast. With storage-write permission, the URL goes in a
     * bundle under param_bundle to DownloadPaymentReceiptService. Without it, permissions are
     * requested, and the download is not retried from this method.
     */
    fun downloadReceipt(url: String?) {
        if (TextUtils.isEmpty(url)) {
            showToast("Receipt not generated yet!!")
            return
        }

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val bundle = Bundle()
            bundle.putString("param_download_url", url)
            requireContext().startService(
                Intent(
                    requireContext(),
                    DownloadPaymentReceiptService::class.java
                ).putExtra("param_bundle", bundle)
            )
            showToast("Receipt is being downloaded!!\nCheck notification")
        } else {
            requestPermissions(
                69,
                *presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        }
    }

    override fun showix20Dialog() {
    }

    /**
     * Deeplinks are handed to the host activity. Any other URL opens PdfViewerActivity with
     * actionText as its title. Both paths require the host activity to be a BaseActivity.
     */
    override fun onCustomLinkClicked(view: View, actionUrl: String, actionText: String) {
        if (presenter.isDeeplink(actionUrl)) {
            (requireActivity() as BaseActivity).onDeeplinkClicked(actionUrl)
        } else {
            val webViewIntent = Intent(requireActivity(), PdfViewerActivity::class.java).apply {
                putExtra(AppConstants.PARAM_TITLE, actionText)
                putExtra(AppConstants.PARAM_PDF_URL, actionUrl)
            }
            (requireActivity() as BaseActivity).openActivity(webViewIntent)
        }
    }

    override fun showMyComments(commentedVideoList: List<CommentedVideo>?, isRefresh: Boolean) {
    }

    override fun onReplyView(commentData: CommentData?) {
    }

    override fun onCommentView(comment: Comment?) {
    }

    override fun onViewAllReply(commentData: CommentData) {
    }

    override fun onLoadComments(isLoadMore: Boolean) {

    }

    override fun onReplySend(commentData: CommentData?, checkedIndex: Int?) {
    }

    override fun onCommentSend(comment: Comment) {
    }

    /**
     * A null card hides the live block. Otherwise the block shows the card text, a thumbnail only
     * when imageUrl is non-empty, and one button per call to action.
     */
    fun showLiveCard(card: BatchDetailsModel.LiveCard?) {
        if (card != null) {
            val goLive = requireView().findViewById<View>(ViewIds.ll_live_stream_new)
            goLive.apply {
                visibility = View.VISIBLE
                val thumbnailLive = findViewById<ImageView>(R.id.iv_thumbnail_live)
                val textLive = findViewById<TextView>(R.id.tv_text_live)
                val startLive = findViewById<TextView>(R.id.tv_go_live)
                val scheduleLive = findViewById<TextView>(R.id.tv_schedule_live)
                textLive.text = card.text

                if (!TextUtils.isEmpty(card.imageUrl)) {
                    thumbnailLive.visibility = View.VISIBLE
                    ViewUtils.loadImage(thumbnailLive, card.imageUrl,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live))
                } else {
                    thumbnailLive.visibility = View.GONE
                }
                // A cta1 with empty text still gets its click handler but keeps its current
                // visibility and text. A missing cta1 hides the button; cta2 below follows the
                // same rule.
                card.cta1?.let {
                    if (!it.text.isNullOrEmpty()) {
                        startLive.visibility = View.VISIBLE
                        startLive.text = it.text
                    }
                    startLive.setOnClickListener { v ->
                        onLiveCardPrimaryClick(card, v)
                    }
                } ?: run { startLive.visibility = View.GONE }

                card.cta2?.let {
                    if (!it.text.isNullOrEmpty()) {
                        scheduleLive.visibility = View.VISIBLE
                        scheduleLive.text = it.text
                    }
                    scheduleLive.setOnClickListener { v ->
                        onLiveCardSecondaryClick(card, v)
                    }
                } ?: run { scheduleLive.visibility = View.GONE }
            }
        } else {
            requireView().findViewById<View>(ViewIds.ll_live_stream_new).visibility = View.GONE
        }
    }

    /**
     * Uses the same pattern with a single cta. The button goes to onLiveCardDeeplinkClick, while a
     * click on the whole ll_zoom_live area goes to onLiveCardCtaClick.
     */
    fun showZoomLiveCard(card: BatchDetailsModel.LiveCard?) {
        if (card != null) {
            val goLive = requireView().findViewById<View>(ViewIds.ll_zoom_live_new)
            goLive.apply {
                visibility = View.VISIBLE
                val thumbnailLive = findViewById<ImageView>(R.id.iv_thumbnail_zoom)
                val textLive = findViewById<TextView>(R.id.tv_zoom_text)
                val startLive = findViewById<TextView>(R.id.tv_start_zoom)

                if (!TextUtils.isEmpty(card.imageUrl)) {
                    thumbnailLive.visibility = View.VISIBLE
                    ViewUtils.loadImage(thumbnailLive, card.imageUrl,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live))
                } else {
                    thumbnailLive.visibility = View.GONE
                }
                card.cta?.let {
                    if (!it.text.isNullOrEmpty()) {
                        startLive.visibility = View.VISIBLE
                        startLive.text = it.text
                    }
                    startLive.setOnClickListener { v ->
                        onLiveCardDeeplinkClick(card, v)
                    }
                } ?: run { startLive.visibility = View.GONE }

                requireView().findViewById<View>(ViewIds.ll_zoom_live).setOnClickListener { v ->
                    onLiveCardCtaClick(card, v)
                }
            }
        } else {
            requireView().findViewById<View>(ViewIds.ll_zoom_live_new).visibility = View.GONE
        }
    }

    override fun navigate(item: Any?) {
    }

    override fun updateRating() {
    }

    /**
     * Host callbacks, reached only through the nullable listener field. onBuyRequested is
     * overloaded: the two-argument form carries couponState, 0 or 1, and the current code.
     */
    interface OverviewListener {
        fun onTitleChanged(title: String)
        fun setLoading(loading: Boolean)
        fun hideShimmer()
        fun hideLoader()
        fun hideProgress()
        fun hideFaculties()
        fun onRetry()
        fun onAddedToCourse()
        fun onBuyClicked()
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overviewModelData: GetOverviewModel.OverViewModel)
        fun getAmount(): Long
        fun onEnrolled()
        fun onBuyRequested()
        fun onSocialLinksLoaded(socialLinks: GetOverviewModel.SocialLinks)
        fun onBuyRequested(couponState: Int, couponCode: String?)
        fun onAlertShown(couponRedeemId: String?)
        fun onCouponApplied(eventName: String, couponApplied: Boolean)
        /**
         * Receives scroll positions, faculty ids and submit-button values alike, all as Long.
         */
        fun onCourseSelected(amount: Long)
    }

    companion object {

        /**
         * Stores courseId under the literal key PARAM_COURSE_ID, while setUp reads
         * AppConstants.PARAM_COURSE_ID, so the two keys have to match. isComingFromBottomBar is
         * not stored.
         */
        fun newInstance(courseId: Int, isComingFromBottomBar: Boolean) =
            CourseOverviewFragment().apply {
                arguments = Bundle().apply {
                    putInt("PARAM_COURSE_ID", courseId)
                }
            }
    }
}
