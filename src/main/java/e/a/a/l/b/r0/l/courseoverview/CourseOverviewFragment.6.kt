package e.a.a.l.b.r0.l.courseoverview

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import app.ui.base.BaseFragment
import app.ui.offline.download.DownloadTracker
import app.course.content.ContentListAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import e.a.a.utils.FormatUtils
import app.common.util.ResourceUtils
import app.common.util.ViewUtils
import e.a.a.l.b.util.booleanToVisibility
import e.a.a.l.b.util.isYes
import e.a.a.data.analytics.AnalyticsTracker
import e.a.a.data.DataManager
import app.analytics.uxcam.UxCamTracker
import javax.inject.Inject
import co.varys.kagcs.R
import kotlinx.android.synthetic.main.fragment_course_overview.*
import java.util.ArrayList
import java.util.HashMap

/**
 * Course overview screen. It binds a GetOverviewModel to its views and forwards user actions to
 * the host through CourseOverviewContainer and through the adapter listener interfaces it
 * implements.
 */
class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
    CouponsAdapter.CouponsAdapterListener,
    CouponSelectionHandler.CouponSelectionListener, FacultiesAdapter.OnFacultyClickListener, UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener {

    companion object {
        /**
         * Only courseId is written into the arguments, under "PARAM_COURSE_ID".
         */
        fun newInstance(courseId: Int, flag: Boolean): CourseOverviewFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Callbacks the host implements. They are called through the nullable listener, so safe calls
     * are skipped while no host is set; the !! calls are the exception.
     */
    interface CourseOverviewContainer {
        fun onItemSelected(id: Int, name: String?)

        fun onRefreshRequested()

        fun onCoursePurchased()

        fun onCouponApplied(code: String?, applied: Boolean)

        fun onCouponRemoved()

        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overViewModel: GetOverviewModel.OverViewModel)

        fun onShareRequested()

        fun openUrl(url: String?)

        fun onBackRequested()

        fun onCourseUpdated()

        fun onContentRequested()

        fun showSocialLinks(socialLinks: GetOverviewModel.SocialLinks?)

        fun onCourseSelected(amount: Long)

        fun getPayableAmount(): Long

        fun setLoading(loading: Boolean)

        fun onTitleChanged(title: String?)

        fun onSignUpRequested()

        fun onLoginRequested()
    }

    private var overViewModel: GetOverviewModel.OverViewModel? = null
    private var facultiesAdapter: FacultiesAdapter? = null
    private var liveAdapter: UpcomingLiveAdapter? = null
    private var priceDetailsAdapter: CouponPriceAdapter? = null
    private var footerAdapter: CourseFooterAdapter? = null
    private var couponInput: EditText? = null
    private var bottomSheet2: f.m.a.g.r.a? = null
    /**
     * Holds -1 until a course id is assigned.
     */
    private var courseId: Int = -1
    private var bottomBar: LinearLayout? = null
    private var copyText: String? = null
    private var shareStatus: String? = null
    private var contentAdapter: ContentListAdapter? = null
    private var selectedState: GetOverviewModel.States? = null
    private var isPurchased: Boolean = false
    private var couponAdapter: CouponSelectionHandler? = null
    private var couponApplied = false
    private var listener: CourseOverviewContainer? = null
    private var titleView: TextView? = null
    private var downloadTracker: DownloadTracker? = null

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    internal lateinit var analyticsManager: UxCamTracker

    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    /**
     * Literal English strings are set on TextViews throughout this method.
     */
    @SuppressLint("SetTextI18n")
    override fun bindOverview(
        overViewModel: GetOverviewModel.OverViewModel?,
        savedSelectedState: GetOverviewModel.States
    ) {
        // Binding swaps the no-connection layout for the data layout before the shimmer
        // placeholder is hidden.
        ll_data_present.visibility = View.VISIBLE
        ll_no_connection.visibility = View.GONE

        this@CourseOverviewFragment.overViewModel = overViewModel
        shimmer_view_container.e()
        shimmer_view_container.visibility = View.GONE

        // Without metadata, onOverviewLoaded is not called, the featured badge keeps its
        // visibility and no analytics event is sent.
        overViewModel?.let { viewModel ->
            viewModel.overViewCourseModel?.metadata?.let { metaData ->
                listener?.onOverviewLoaded(metaData, viewModel)
                iv_featured_course.visibility =
                    if (metaData.isFeatured == AppConstants.YesNo.YES.value) View.VISIBLE else View.GONE


                // Building or sending the event is wrapped so that any exception is only logged
                // and the rest of the binding still runs.
                try {
                    val event = HashMap<String, Any?>()
                    event["ACTION"] = "Particular Course Clicked"
                    event["courseId"] = metaData.id
                    viewModel.overViewCourseModel?.details?.name?.let { event["courseName"] = it }
                    event["hasCoupon"] = metaData.hasCoupon
                    event["hasViewed"] = metaData.hasViewed
                    val price = metaData.price
                    if (price != null) {
                        event["coursePrice"] = price.toFloat()
                    }

                    viewModel.overViewCourseModel?.priceDetails?.let {
                        // finalAmount is sent as text after dividing by 100, so 49900 becomes
                        // "499.0".
                        event["finalAmount"] = if (presenter.isStudent())
                            (it.totalPayableAmount / 100f).toString()
                        else
                            (it.totalPayableAmount / 100f).toString()
                    }
                    AnalyticsTracker.trackEvent(requireContext(), event)
                } catch (e: Exception) {
                    ResourceUtils.logException(e)
                }
            }
        }

        // A missing course name is sent as the text "null", because toString is called on the
        // nullable value.
        if (presenter.isStudent())
            logCourseEvent(
                "Course Overview Click",
                courseId,
                overViewModel?.overViewCourseModel?.details?.name.toString()
            )

        // viewMode is the raw showSignUp value, or -1 when metadata or the field is absent. It is
        // passed to click handlers, and isYes(viewMode) switches the screen to sign-up prompts.
        val viewMode = overViewModel?.overViewCourseModel?.metadata?.showSignUp ?: -1

        showGoLiveCard(overViewModel?.overViewCourseModel?.goLiveCard)
        // showGoLiveCard runs first. The live card is bound only when ll_live_stream_new is not
        // already visible, so swapping these calls changes which card wins.
        if (ll_live_stream_new.visibility != View.VISIBLE) {
            showLiveCard(overViewModel?.overViewCourseModel?.liveCard)
        }
        showZoomLiveCard(overViewModel?.overViewCourseModel?.zoomLiveCard)

        // This must be set before the upcoming-live list below is refreshed, because that update
        // receives isPurchased.
        isPurchased = overViewModel?.overViewCourseModel?.metadata?.isPurchased == AppConstants.YesNo.YES.value

        overViewModel?.overViewCourseModel?.upcomingLiveClasses?.let { upcomingLiveClass ->
            tv_upcoming_label.text = upcomingLiveClass.text
            upcoming_sub_heading.text = upcomingLiveClass.subText

            upcomingLiveClass.upcomingLiveClasses?.let {
                // The section is shown only for a non-empty list. "View more" needs at least two
                // classes and view-all enabled.
                ll_upcoming_new.visibility = booleanToVisibility(it.isNotEmpty())
                tv_view_more_upcoming.visibility = booleanToVisibility(
                    it.size > 1 && upcomingLiveClass.isViewAllEnabled == AppConstants.YesNo.YES.value
                )
                liveAdapter?.updateList(true, isPurchased, it)
            }
        }

        overViewModel?.overViewCourseModel?.coownerMeta?.let {
            tv_faculties_label.text =
                overViewModel?.overViewCourseModel?.coownerMeta?.header
            iv_faculties_new_badge.visibility =
                booleanToVisibility(overViewModel?.overViewCourseModel?.coownerMeta?.isNew == true)
        }
        // let is called without a safe call so the null case runs. A null list hides both the
        // label and the list. Otherwise the adapter is cleared before adding, so rebinding does
        // not repeat entries.
        overViewModel?.overViewCourseModel?.coownerList.let {
            if (it == null) {
                ll_faculties_rv.visibility = View.GONE
                ll_faculties_label.visibility = View.GONE
            } else {
                facultiesAdapter?.clear()
                facultiesAdapter?.addFaculties(requireContext(), it)
            }
        }


        val likes = overViewModel?.overViewCourseModel?.likes
        // Likes are shown only when the icon text is non-empty and the value is neither empty nor
        // "0". If the icon is present but the value is null, visibility is left as it was.
        if (FormatUtils.isTextNotEmpty(likes?.icon)) {
            likes?.value?.let {
                if (it.isNotEmpty() && it != "0") {
                    iv_likes_icon.visibility = View.VISIBLE
                    tv_likes_value.visibility = View.VISIBLE
                    ViewUtils.loadImageWithPlaceholder(
                        iv_likes_icon,
                        likes.icon,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_like_placeholder)
                    )
                    tv_likes_value.text = it
                } else {
                    iv_likes_icon.visibility = View.GONE
                    tv_likes_value.visibility = View.GONE
                }
            }
        } else {
            iv_likes_icon.visibility = View.GONE
            tv_likes_value.visibility = View.GONE
        }

        // let is called without a safe call so a null label hides the container and the text. A
        // non-null label is handled in the next block.
        overViewModel?.overViewCourseModel?.label.let {
            if (it == null) {
                llLabel.visibility = View.GONE
                tv_label_data.visibility = View.GONE
            }
        }

        overViewModel?.overViewCourseModel?.label?.let { label ->
            if (FormatUtils.isTextNotEmpty(label.text)) {
                tv_label_data.visibility = View.VISIBLE
                tv_label_data.text = label.text
                if (label.txtColor.isNotEmpty())
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse. Nothing here catches it, so it propagates out of bindOverview.
                    tv_label_data.setTextColor(Color.parseColor(label.txtColor))
                if (label.bgColor.isNotEmpty())
                    tv_label_data.setBackgroundColor(Color.parseColor(label.bgColor))
            } else {
                tv_label_data.visibility = View.GONE
            }
        }

        val samplingData = overViewModel?.overViewCourseModel?.samplingLabel
        if (samplingData != null && samplingData.text.isNotEmpty()) {
            ll_sampling_info.visibility = View.VISIBLE
            tv_sampling_label.text = samplingData.text
            if (samplingData.txtColor.isNotEmpty())
                tv_sampling_label.setTextColor(Color.parseColor(samplingData.txtColor))
        } else {
            ll_sampling_info.visibility = View.GONE
        }

        overViewModel?.overViewCourseModel?.importInfo?.let {
            if(it.text.isNotEmpty()) {
                ll_import_info.visibility = View.VISIBLE
                tv_import_info.text = it.text
            } else {
                ll_import_info.visibility = View.GONE
            }
        }

        // Each name is followed by a space, sub-categories included. A category "Maths" with
        // sub-categories "Algebra" and "Geometry" gives "Maths Algebra Geometry ". A category
        // without sub-categories adds only its own name. An empty list leaves the builder empty,
        // which hides the view.
        overViewModel?.overViewCourseModel?.categories?.let { cardData ->
            val sb = StringBuilder()
            for (card in cardData) {
                sb.append(card.name + " ")
                val subCat = card.subCat ?: continue
                for (sub in subCat)
                    sb.append(sub.name + " ")
            }
            if (sb.isNotEmpty()) {
                tv_cat_sub.visibility = View.VISIBLE
                tv_cat_sub.text = sb
            } else
                tv_cat_sub.visibility = View.GONE
        }

        // Null states hide the selector here. A non-null list is handled further down, where an
        // empty list also hides it.
        val states = overViewModel?.overViewCourseModel?.states
        if (states == null) {
            ll_state_selection.visibility = View.GONE
        }

        val cardData = overViewModel?.overViewCourseModel?.cardData
        if (cardData == null) {
            rv_footer.visibility = View.GONE
        } else {
            overViewModel?.overViewCourseModel?.cardData?.let { cardData1 ->
                if (cardData1.size > 0) {
                    // The footer items are copied into a new ArrayList before being handed to the
                    // adapter.
                    val courseFooters = ArrayList<CourseFooterModel>()
                    for (courseFooter in cardData1) {
                        courseFooters.add(courseFooter)
                    }
                    footerAdapter?.updateFooters(courseFooters)
                    rv_footer.visibility = View.VISIBLE
                } else {
                    rv_footer.visibility = View.GONE
                }
            }
        }

        overViewModel?.overViewCourseModel?.states?.let {
            if (it.isNotEmpty()) {
                ll_state_selection.visibility = View.VISIBLE
                // Inside this listener, it is the clicked view, not the states list from the outer
                // let.
                ll_state_selection.setOnClickListener {
                    onStateSelectionClick(viewMode, this, it)
                }
            } else {
                ll_state_selection.visibility = View.GONE
            }
        }
        // Every bind replaces selectedState with the saved one. The label is updated only for a
        // non-empty name, so otherwise the previous text stays.
        this.selectedState = savedSelectedState
        if (!TextUtils.isEmpty(this.selectedState?.name)) {
            tv_state_selected.text = "Purchasing in ${this.selectedState?.name}"
        }

        val isAvailableOnWeb =
            overViewModel?.overViewCourseModel?.details?.isAvailableOnWeb == 1
        // This only ever makes the view visible. Any value other than 1 leaves its current
        // visibility unchanged.
        if (isAvailableOnWeb) {
            ll_view_on_web.visibility = View.VISIBLE
        }

        ViewUtils.loadImage(
            iv_course_cover,
            overViewModel?.overViewCourseModel?.details?.thumbnail,
            R.drawable.course_placeholder
        )

        // With a thumbnail the foreground is removed. Without one, the course name is written into
        // the cover text instead.
        if (!TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.thumbnail)) {
            layout_iv_cover.foreground = null
        } else {
            tv_cover_course_name.text = overViewModel?.overViewCourseModel?.details?.name
        }
        tv_course_name.text = overViewModel?.overViewCourseModel?.details?.name
        listener?.onTitleChanged(overViewModel?.overViewCourseModel?.details?.name)

        // copyText is stored only when shareUrl is non-empty. The view-all-coupons listener is
        // also attached only in this branch.
        if (TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.shareUrl)) {
            ll_share_btn.visibility = View.GONE
            ll_share_course.visibility = View.GONE
        } else {
            copyText = overViewModel?.overViewCourseModel?.details?.shareUrl
            ll_share_btn.visibility = View.VISIBLE
            ll_share_btn.setOnClickListener { onShareClick(overViewModel, this, it) }
            tv_emblem_viewAllCoupons.setOnClickListener { onViewAllCouponsClick(this, it) }
            ll_share_course.setOnClickListener { onShareCourseClick(this, overViewModel, it) }
        }

        if (TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.shareStatus)) {
            tv_share_status.visibility = View.GONE
        } else {
            tv_share_status.visibility = View.VISIBLE
            tv_share_status.text =
                overViewModel?.overViewCourseModel?.details?.shareStatus
        }

        // A non-empty expiry date replaces the duration. It is converted from
        // R.string.date_format_Z_gmt to R.string.date_format_date_month_year.
        if (TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.courseExpiresAt)) {
            tv_timings_label.text = "Duration: "
            tv_timings.text = overViewModel?.overViewCourseModel?.details?.duration
        } else {
            tv_timings_label.text = "Expires At: "
            tv_timings.text = FormatUtils.convertDate(
                overViewModel?.overViewCourseModel?.details?.courseExpiresAt,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_date_month_year)
            )
        }
        tv_course_desc.text = overViewModel?.overViewCourseModel?.details?.description

        if (TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.description)) {
            tv_course_desc.visibility = View.GONE
            tv_read_more.visibility = View.GONE
        } else {
            tv_course_desc.visibility = View.VISIBLE
            // "Read More" appears only when the text was shortened, that is when trimLength is
            // below originalLength. The label reflects the collapsed state at bind time.
            if (tv_course_desc.trimLength < tv_course_desc.originalLength)
                tv_read_more.visibility = View.VISIBLE
            else
                tv_read_more.visibility = View.GONE

            if (tv_course_desc.isCollapsed())
                tv_read_more.text = "Read More"
            else
                tv_read_more.text = "Read Less"

            tv_read_more.setOnClickListener {
                onReadMoreClick(viewMode, this, it)
            }
        }

        ll_resources.setOnClickListener { onResourcesClick(viewMode, this, it) }

        // Sign-up mode replaces the content prompt text and hides its arrow.
        if (isYes(viewMode)) {
            viewContentText.text = "Sign up to see course contents"
            viewContentArrow.visibility = View.GONE
        }

        btn_view_content.setOnClickListener { onViewContentClick(viewMode, this, overViewModel, it) }

        when {
            // Branches are tried in order. If any of the three counts is null, no layout
            // visibility changes. If all three are zero or all three are positive, every layout is
            // shown. Otherwise only the layouts whose count is zero are hidden: 5 videos, 0 files
            // and 2 tests hides just the files layout. The !! reads in the second branch only run
            // after the first branch has ruled out null.
            overViewModel?.overViewCourseModel?.resources?.videos == null ||
                    overViewModel.overViewCourseModel?.resources?.files == null ||
                    overViewModel.overViewCourseModel?.resources?.tests == null -> {
            }
            (overViewModel.overViewCourseModel?.resources?.videos == 0 &&
                    overViewModel.overViewCourseModel?.resources?.files == 0 &&
                    overViewModel.overViewCourseModel?.resources?.tests == 0) || (overViewModel.overViewCourseModel?.resources?.videos!! > 0 &&
                    overViewModel.overViewCourseModel?.resources?.files!! > 0 &&
                    overViewModel.overViewCourseModel?.resources?.tests!! > 0) -> {
                video_layout.visibility = View.VISIBLE
                file_layout.visibility = View.VISIBLE
                test_layout.visibility = View.VISIBLE
            }
            else -> {
                if (overViewModel.overViewCourseModel?.resources?.videos == 0) {
                    video_layout.visibility = View.GONE
                }
                if (overViewModel.overViewCourseModel?.resources?.files == 0) {
                    file_layout.visibility = View.GONE
                }
                if (overViewModel.overViewCourseModel?.resources?.tests == 0) {
                    test_layout.visibility = View.GONE
                }
            }
        }


        tv_num_videos.text =
            String.format("%d\nVideos", overViewModel?.overViewCourseModel?.resources?.videos)
        tv_num_files.text =
            String.format("%d\nFiles", overViewModel?.overViewCourseModel?.resources?.files)
        tv_num_tests.text =
            String.format("%d\nTests", overViewModel?.overViewCourseModel?.resources?.tests)

        val videoRestrictionModel = overViewModel?.overViewCourseModel?.videoRestrictionModel
        val samplingDataModel = overViewModel?.overViewCourseModel?.samplingData
        // && binds tighter than ||, so this reads as ((web video allowed or video restricted) and
        // restriction texts present) or (sampling enabled and hint shown and hint text present).
        // For example, isVideoRestricted set to yes with empty restrictionTexts and no sampling
        // data gives false, so the icon is hidden.
        val restricted = (isYes(videoRestrictionModel?.isWebVideoAllowed) ||
                isYes(videoRestrictionModel?.isVideoRestricted)) &&
                videoRestrictionModel?.restrictionTexts?.isNotEmpty() == true ||
                (isYes(samplingDataModel?.isEnabled)
                        && isYes(samplingDataModel?.showHint) && samplingDataModel?.hintText?.isNotEmpty() == true)
        iv_video_restriction.visibility = booleanToVisibility(restricted)
        iv_video_restriction.setOnClickListener {
            onVideoRestrictionClick(
                restricted,
                samplingDataModel,
                this@CourseOverviewFragment,
                videoRestrictionModel, it
            )
        }


        val videoDisclaimerModel = overViewModel?.overViewCourseModel?.videoDisclaimerModel
        // The disclaimer needs both a model and the student role.
        val showDisclaimer = videoDisclaimerModel != null && presenter.isStudent()
        ll_student_video_restriction.visibility = booleanToVisibility(showDisclaimer)
        ll_student_video_restriction.setOnClickListener {
            onVideoDisclaimerClick(
                showDisclaimer,
                videoDisclaimerModel,
                this@CourseOverviewFragment,
                it
            )
        }


        if (overViewModel?.overViewCourseModel?.createdBy == null) {
            ll_faculty_label.visibility = View.GONE
            ll_faculty.visibility = View.GONE
        } else {
            ll_faculty_label.visibility = View.VISIBLE
            ll_faculty.visibility = View.VISIBLE
            tv_faculty_name.text = overViewModel.overViewCourseModel?.createdBy?.name
            tv_coaching_name.text =
                overViewModel.overViewCourseModel?.createdBy?.institute
            tv_faculty_mobile.text =
                overViewModel.overViewCourseModel?.createdBy?.phoneNumber
            tv_faculty_mobile.setOnClickListener { onFacultyMobileClick(this@CourseOverviewFragment, overViewModel, it) }


            // The permissions link needs at least one shared permission. canEditPermissions equal
            // to 1 gives "Edit", otherwise "View". If metadata is null, the text is not set. A
            // missing list hides the link.
            overViewModel.overViewCourseModel?.createdBy?.sharedPermissions?.let { it ->
                if (it.size >= 1) {
                    tv_view_permissions.visibility = View.VISIBLE
                    overViewModel.overViewCourseModel?.metadata?.let {
                        if (it.canEditPermissions == 1)
                            tv_view_permissions.text =
                                "Edit Permissions"
                        else
                            tv_view_permissions.text = "View Permissions"
                    }
                    tv_view_permissions.setOnClickListener {
                        onViewPermissionsClick(this@CourseOverviewFragment, overViewModel, it)
                    }
                } else {
                    tv_view_permissions.visibility = View.GONE
                }
            } ?: run {
                tv_view_permissions.visibility = View.GONE
            }
        }
        if (overViewModel?.overViewCourseModel?.priceDetails == null) {
            ll_un_purchased.visibility = View.GONE
            ll_price_preview.visibility = View.GONE
        } else {

            // There are three price layouts. isPreview set to NO gives the purchase layout.
            // Otherwise, resale pricing together with a non-null isPriceDetails gives the reseller
            // preview. Anything else gives the purchase layout again, with the preview click
            // handlers.
            if (overViewModel.overViewCourseModel?.priceDetails != null && overViewModel.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNo.NO.value) {
                ll_un_purchased.visibility = View.VISIBLE
                ll_price_preview.visibility = View.GONE
                val coursePrice = overViewModel.overViewCourseModel?.priceDetails?.coursePrice
                val discount = overViewModel.overViewCourseModel?.priceDetails?.discount
                val handlingCharge = overViewModel.overViewCourseModel?.priceDetails?.handlingCharges
                tv_price.text = String.format(
                    "%s%.2f",
                    getString(R.string.rupee_symbol),
                    coursePrice
                )


                // The discount row is hidden for a null or non-positive discount. Otherwise it
                // shows a leading minus, so 50.0 shows as "-" plus the rupee symbol and 50.00.
                if (discount != null && discount > 0) {
                    tv_discount.text = String.format(
                        "-%s%.2f",
                        getString(R.string.rupee_symbol),
                        discount
                    )
                } else {
                    ll_course_discount.visibility = View.GONE
                }
                if (handlingCharge != null && handlingCharge > 0) {
                    ll_internet_handling_charges.visibility = View.VISIBLE
                } else {
                    ll_internet_handling_charges.visibility = View.GONE
                }
                // The handling charge text is written even when its row was hidden just above.
                tv_internet_handling_charges.text =
                    String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharge)


                if (presenter.isStudent()) {
                    overViewModel.overViewCourseModel?.priceDetails?.let {
                        // totalPayableAmount is divided by 100 for display, so 49900 shows as the
                        // rupee symbol followed by 499.00. coursePrice, discount and handling
                        // charges above are formatted exactly as stored.
                        val finalPrice = it.totalPayableAmount
                        tv_final_price.text = String.format(
                            "%s%.2f",
                            getString(R.string.rupee_symbol),
                            finalPrice.div(100f)
                        )
                    }
                } else {
                    overViewModel.overViewCourseModel?.priceDetails?.let {
                        val finalPrice = it.totalAmount
                        // For non-students totalAmount is shown instead. A value of -1 hides the
                        // whole price details block, and any other value is divided by 100.
                        if (finalPrice == -1L) {
                            ll_price_details.visibility = View.GONE
                        } else {
                            tv_final_price.text = String.format(
                                "%s%.2f",
                                getString(R.string.rupee_symbol),
                                finalPrice.div(100f)
                            )
                        }
                    }
                }

                if (!TextUtils.isEmpty(overViewModel.overViewCourseModel?.details?.tncUrl)) {
                    tv_t_c.visibility = View.VISIBLE
                    try {
                        val terms = getString(R.string.video_store_t_c)
                        val t_c = SpannableString(terms)
                        val clickable = object : ClickableSpan() {
                                override fun onClick(textView: View) {
                                    if (presenter.isTutor()) {
                                        AppConstants.logTncClick(
                                            requireContext(),
                                            "T&C click store"
                                        )
                                    } else {
                                        AppConstants.logTncClickGuest(
                                            requireContext(),
                                            "T&C click store"
                                        )
                                    }
                                    // The course event is sent before the URL opens. courseStatus
                                    // is added only when shareStatus holds a value.
                                    val result = HashMap<String, Any>()
                                    result["courseId"] = courseId
                                    result["courseName"] =
                                        overViewModel.overViewCourseModel?.details?.name.toString()
                                    shareStatus
                                        ?.let { result["courseStatus"] = it }
                                    AnalyticsTracker.trackEventWithActivity(requireActivity(), result)

                                    ResourceUtils.openUrl(
                                        requireContext(),
                                        overViewModel.overViewCourseModel?.details?.tncUrl
                                    )
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color =
                                        ContextCompat.getColor(requireContext(), R.color.link)
                                }
                            }
                        // The clickable range is fixed at character offsets 40 to 59 of
                        // R.string.video_store_t_c, so any edit or translation of that string must
                        // keep the clickable words at those offsets. An offset past the string's
                        // end makes setSpan throw, and the catch below only logs it.
                        t_c.setSpan(clickable, 40, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tv_t_c.text = t_c
                        tv_t_c.movementMethod = LinkMovementMethod.getInstance()
                        // LinkMovementMethod is what lets the ClickableSpan receive taps. The
                        // transparent highlight keeps the tapped range from being tinted.
                        tv_t_c.highlightColor = Color.TRANSPARENT
                    } catch (e: Exception) {
                        ResourceUtils.logException(e)
                    }
                } else {
                    tv_t_c.visibility = View.GONE
                }

                // A price breakup takes priority over resale pricing when both are present.
                if (overViewModel.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                    tv_resale_pricing.visibility = View.VISIBLE
                    tv_resale_pricing.text = "Pricing Breakup"
                    overViewModel.overViewCourseModel?.priceDetails?.priceBreakup?.let {
                        setupPriceBreakup(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener {
                        onPriceBreakupClick(
                            this,
                            overViewModel,
                            it
                        )
                    }
                } else if (overViewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                    tv_resale_pricing.visibility = View.VISIBLE
                    tv_resale_pricing.text = "Resale Pricing"
                    overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.let {
                        setupResalePricing(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener { onResalePricingClick(this, it) }
                } else {
                    tv_resale_pricing.visibility = View.GONE
                }
            } else if (overViewModel.overViewCourseModel?.priceDetails?.resalePricing != null && overViewModel.overViewCourseModel?.priceDetails?.isPriceDetails != null) {
                ll_price_preview.visibility = View.VISIBLE
                ll_un_purchased.visibility = View.GONE

                // isPriceEditable equal to 1 selects the minimum-price wording.
                if (overViewModel.overViewCourseModel?.metadata != null && overViewModel.overViewCourseModel?.metadata?.isPriceEditable == 1) {
                    tvResellerText.text = "Minimum course price you can sell this for"
                } else {
                    tvResellerText.text = "Course price for your students"
                }
                tv_min_course_value.text = String.format(
                    "%s%s", getString(R.string.rupee_symbol),
                    overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.resellerMinimumPrice
                )
                // "%s%%" appends a literal percent sign, so a resellerShare of 30 shows as "30%".
                tv_percent_resale_share.text = String.format(
                    "%s%%",
                    overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.resellerShare
                )

                if (!TextUtils.isEmpty(overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.description)) {
                    llDescription.visibility = View.VISIBLE
                    tv_description.text =
                        overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.description

                } else {
                    llDescription.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(overViewModel.overViewCourseModel?.priceDetails?.tncUrl)) {
                    try {
                        val tnc = getString(R.string.t_c_generic_text)
                        val t_c = SpannableString(tnc)
                        val clickable = object : ClickableSpan() {
                                override fun onClick(textView: View) {
                                    ResourceUtils.openUrl(
                                        requireContext(),
                                        overViewModel.overViewCourseModel?.priceDetails?.tncUrl
                                    )
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color =
                                        ContextCompat.getColor(requireContext(), R.color.link)
                                }
                            }
                        // The clickable range is fixed at character offsets 30 to 50 of
                        // R.string.t_c_generic_text, so that string must stay long enough and keep
                        // the clickable words there. An out-of-range offset throws and is only
                        // logged.
                        t_c.setSpan(clickable, 30, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // The checkbox starts checked whenever a T&C URL is present.
                        cb_resale_t_c.isChecked = true
                        cb_resale_t_c.text = t_c
                        cb_resale_t_c.movementMethod = LinkMovementMethod.getInstance();
                        cb_resale_t_c.highlightColor = Color.TRANSPARENT;
                    } catch (e: Exception) {
                        ResourceUtils.logException(e)
                    }
                }

                if (overViewModel.overViewCourseModel?.priceDetails != null && overViewModel.overViewCourseModel?.priceDetails?.isPriceDetails == AppConstants.YesNo.YES.value) {
                    ll_resale_price.visibility = View.VISIBLE
                    val coursePrice = overViewModel.overViewCourseModel?.priceDetails?.coursePrice
                    val discount = overViewModel.overViewCourseModel?.priceDetails?.discount

                    // Either value being null hides the resale price block. Here the discount is
                    // shown without a minus sign, and its row is hidden when it is not positive.
                    if (coursePrice == null || discount == null) {
                        ll_resale_price.visibility = View.GONE;
                    } else {

                        tv_price_resale.text = String.format(
                            "%s%.2f",
                            getString(R.string.rupee_symbol), coursePrice
                        )
                        if (discount > 0) {
                            tv_discount_resale.text = String.format(
                                "%s%.2f",
                                getString(R.string.rupee_symbol), discount
                            )
                        } else {
                            ll_discount_resale.visibility = View.GONE
                        }
                    }
                } else {
                    ll_resale_price.visibility = View.GONE;
                }

            } else {

                // This is reached when isPreview is not NO and the reseller preview data is
                // incomplete. The breakup and resale clicks here go to the preview handlers, and
                // the T&C click logs without sending the course event.
                ll_un_purchased.visibility = View.VISIBLE
                ll_price_preview.visibility = View.GONE

                val coursePrice = overViewModel.overViewCourseModel?.priceDetails?.coursePrice
                val discount = overViewModel.overViewCourseModel?.priceDetails?.discount
                val handlingCharge = overViewModel.overViewCourseModel?.priceDetails?.handlingCharges
                tv_price.text =
                    String.format("%s%.2f", getString(R.string.rupee_symbol), coursePrice)
                if (discount != null && discount > 0) {
                    tv_discount.text =
                        String.format("-%s%.2f", getString(R.string.rupee_symbol), discount)
                } else {
                    ll_course_discount.visibility = View.GONE
                }
                tv_internet_handling_charges.text = String.format(
                    "%s%.2f",
                    getString(R.string.rupee_symbol),
                    handlingCharge
                )


                if (presenter.isStudent()) {
                    overViewModel.overViewCourseModel?.priceDetails?.let {
                        val finalPrice = it.totalPayableAmount
                        tv_final_price.text = String.format(
                            "%s%.2f",
                            getString(R.string.rupee_symbol),
                            finalPrice.div(100f)
                        )
                    }

                } else {
                    overViewModel.overViewCourseModel?.priceDetails?.let {
                        val finalPrice = it.totalAmount
                        if (finalPrice == -1L) {
                            ll_price_details.visibility = View.GONE
                        } else {
                            tv_final_price.text = String.format(
                                "%s%.2f",
                                getString(R.string.rupee_symbol),
                                finalPrice.div(100f)
                            )
                        }
                    }
                }

                if (!TextUtils.isEmpty(overViewModel.overViewCourseModel?.details?.tncUrl)) {
                    tv_t_c.visibility = View.VISIBLE
                    try {
                        val terms = getString(R.string.video_store_t_c)
                        val t_c = SpannableString(terms)
                        val clickable = object : ClickableSpan() {
                                override fun onClick(textView: View) {
                                    if (presenter.isTutor()) {
                                        AppConstants.logTncClick(
                                            requireContext(),
                                            "T&C click store"
                                        )
                                    } else {
                                        AppConstants.logTncClickGuest(
                                            requireContext(),
                                            "T&C click store"
                                        )
                                    }
                                    ResourceUtils.openUrl(
                                        requireContext(),
                                        overViewModel.overViewCourseModel?.details?.tncUrl
                                    )
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color =
                                        ContextCompat.getColor(requireContext(), R.color.link)
                                }
                            }
                        t_c.setSpan(clickable, 40, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tv_t_c.text = t_c
                        tv_t_c.movementMethod = LinkMovementMethod.getInstance()
                        tv_t_c.highlightColor = Color.TRANSPARENT
                    } catch (e: Exception) {
                        ResourceUtils.logException(e)
                    }
                } else {
                    tv_t_c.visibility = View.GONE
                }

                if (overViewModel.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                    tv_resale_pricing.visibility = View.VISIBLE
                    tv_resale_pricing.text = "Pricing Breakup"
                    overViewModel.overViewCourseModel?.priceDetails?.priceBreakup?.let {
                        setupPriceBreakup(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener {
                        onPreviewPriceBreakupClick(
                            this,
                            it
                        )
                    }
                } else if (overViewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                    tv_resale_pricing.visibility = View.VISIBLE
                    tv_resale_pricing.text = "Resale Pricing"
                    overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.let {
                        setupResalePricing(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener { onPreviewResalePricingClick(this, it) }
                } else {
                    tv_resale_pricing.visibility = View.GONE
                }
            }
        }

        overViewModel?.overViewCourseModel?.paymentSummary.let {
            if (it == null) {
                ll_payment_summary.visibility = View.GONE

                // With no payment summary, an empty price-detail adapter is installed before the
                // coupon view is set up. The sign-up view is set up first when viewMode is yes.
                rvPriceDetails.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val priceDetails = ArrayList<CouponPriceDetail>()
                priceDetailsAdapter = CouponPriceAdapter(priceDetails)
                rvPriceDetails.adapter = priceDetailsAdapter

                if (isYes(viewMode)) {
                    setupSignUpView()
                }
                setupCouponView()

            } else {
                ll_payment_summary.visibility = View.VISIBLE
                // The paid amount is concatenated as stored, with no division by 100, unlike the
                // final price.
                tv_amount_paid.text =
                    getString(R.string.rupee_symbol) + overViewModel?.overViewCourseModel?.paymentSummary?.amount
                val receiptDate = overViewModel?.overViewCourseModel?.paymentSummary?.receiptDate
                if (!TextUtils.isEmpty(receiptDate))
                    tv_date_purchased.text = FormatUtils.convertDate(
                        receiptDate,
                        getString(R.string.date_format_Z_gmt),
                        getString(R.string.date_format_date_month_year)
                    )

                ll_download_receipt.setOnClickListener { onDownloadReceiptClick(this, overViewModel, it) }
            }
        }

        if (TextUtils.isEmpty(overViewModel?.overViewCourseModel?.alert)) {
            ll_alert.visibility = View.GONE
        } else {
            ll_alert.visibility = View.VISIBLE
            tv_alert.text = overViewModel?.overViewCourseModel?.alert
        }

        if (overViewModel?.overViewCourseModel?.chatUser == null) {
            ll_chat.visibility = View.GONE
        } else {
            ll_chat.visibility = View.VISIBLE
            val chatUser = overViewModel.overViewCourseModel?.chatUser
            ll_chat.setOnClickListener {
                onChatClick(
                    viewMode,
                    this,
                    overViewModel,
                    chatUser,
                    it
                )
            }
        }

        overViewModel?.overViewCourseModel?.freeContent?.let { item ->
            if (item.size > 0) {
                var freeContent = ArrayList<Any?>()

                // At most the first three free items are listed. item.size > 3 tells the click
                // handler that more exist than are shown.
                if (item.size > 3) {
                    for (i in 0..2)
                        freeContent.add(item[i])
                } else {
                    freeContent.addAll(item)
                }

                // The purchase flag is read again from metadata here. The course id falls back to
                // 0 when metadata is absent.
                contentAdapter = ContentListAdapter(
                    requireContext(),
                    freeContent,
                    this,
                    overViewModel.overViewCourseModel?.metadata?.isPurchased == AppConstants.YesNo.YES.value,
                    presenter.isTutor(),
                    overViewModel.overViewCourseModel?.metadata?.id ?: 0
                )
                contentAdapter?.setDownloadTracker(downloadTracker)
                rvFreeContent.layoutManager = LinearLayoutManager(requireContext())
                rvFreeContent.adapter = contentAdapter
                llFreeContentContainer.visibility = View.VISIBLE
                llFreeContentContainer.setOnClickListener {
                    onFreeContentClick(
                        this,
                        item.size > 3,
                        it
                    )
                }
            }
        }

        // The tutor bottom action is chosen in priority order. isResellerUpdated 0 gives Set
        // Selling Price. isPublished 0 gives Publish Course. A preview price gives Add to my
        // Course. Otherwise the footer actions are shown instead of the button.
        if (presenter.isTutor()) {
            tv_label_amount_payable.text = "Student pay"

            if (overViewModel != null && overViewModel.overViewCourseModel?.metadata != null && overViewModel.overViewCourseModel?.metadata?.isResellerUpdated == 0) {
                ll_bottom_btn.visibility = View.VISIBLE
                llFooterActionContainer.visibility = View.GONE
                btn_bottom.text = "Set Selling Price"
                btn_bottom.setOnClickListener { onSetSellingPriceClick(this, it) }
            } else {
                if (overViewModel != null && overViewModel.overViewCourseModel?.metadata != null && overViewModel.overViewCourseModel?.metadata?.isPublished == 0) {
                    ll_bottom_btn.visibility = View.VISIBLE
                    llFooterActionContainer.visibility = View.GONE
                    btn_bottom.text = "Publish Course"
                    btn_bottom.setOnClickListener {
                        onPublishCourseClick(
                            overViewModel,
                            this,
                            it
                        )
                    }
                } else {
                    if (overViewModel != null && overViewModel.overViewCourseModel?.priceDetails != null && overViewModel.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNo.YES.value) {
                        ll_bottom_btn.visibility = View.VISIBLE
                        llFooterActionContainer.visibility = View.GONE
                        btn_bottom.text = "Add to my Course"
                        btn_bottom.setOnClickListener {
                            onAddToMyCourseClick(
                                this,
                                overViewModel,
                                it
                            )
                        }
                    } else {
                        ll_bottom_btn.visibility = View.GONE
                        llFooterActionContainer.visibility = View.VISIBLE
                    }
                }
            }

            llHeaderActionContainer.visibility = View.GONE
            llRecommendCourse.setOnClickListener { onRecommendCourseClick(this, overViewModel, it) }
        } else {
            tv_label_amount_payable.text = "You pay"
            llFooterActionContainer.visibility = View.GONE
            llHeaderActionContainer.visibility = View.VISIBLE
            ll_share_btn_header.setOnClickListener { onHeaderShareClick(overViewModel, this, it) }

            if (overViewModel != null && overViewModel.overViewCourseModel?.metadata != null) {
                val isLiked = overViewModel.overViewCourseModel?.metadata?.isLiked
                // isLiked -1 leaves the like control's text, style and click listener unset. 1
                // means already liked.
                if (isLiked != -1) {
                    if (isLiked == 1) {
                        tvLikeCourse.text = "Unlike Course"
                        tvLikeCourse.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.colorSecondaryText
                            )
                        )
                        llLikeCourse.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r5)
                    } else {
                        tvLikeCourse.text = "Like Course"
                        tvLikeCourse.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.green_wp
                            )
                        )
                        llLikeCourse.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_green_r5)
                    }

                    llLikeCourse.setOnClickListener {
                        onLikeCourseClick(
                            viewMode,
                            this,
                            overViewModel,
                            overViewModel.overViewCourseModel?.metadata,
                            it
                        )
                    }
                }
            }

            // For students the bottom button appears only when the price details are a preview.
            if (overViewModel?.overViewCourseModel?.priceDetails != null && overViewModel.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNo.YES.value) {
                ll_bottom_btn.visibility = View.VISIBLE

                // totalPayableAmount is in the same hundredths used for the displayed final price.
                // Only a positive amount shows the button and reports the amount; zero or a
                // negative value hides it.
                if (overViewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount > 0L) {
                    // The host container must already be attached when a preview course with a
                    // positive payable amount is bound. Otherwise the !! throws
                    // NullPointerException.
                    listener!!.onCourseSelected(overViewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount)

                    // Loading is true only when isRecommendedCourseAvailable equals YES. A missing
                    // metadata value counts as 0.
                    listener!!.setLoading((overViewModel.overViewCourseModel?.metadata?.isRecommendedCourseAvailable ?: 0) == AppConstants.YesNo.YES.value)
                    // let is called without a safe call here, so the explicit null check guards
                    // showEndSessionCard.
                    overViewModel.overViewCourseModel?.endSessionCard.let {
                        if(it != null){
                            showEndSessionCard(it, viewMode)
                        }
                    }

                    btn_bottom.setOnClickListener { clicked -> onBottomButtonClick(this, viewMode, clicked) }

                } else {
                    ll_bottom_btn.visibility = View.GONE
                }

            } else {
                ll_bottom_btn.visibility = View.GONE
            }
        }

    }
}
