/*
 * Renders the overview screen for one course and turns its taps into presenter calls, analytics
 * events and activity launches. The presenter feeds data back through the view callbacks.
 * bindOverview fills the page from an OverViewModel; showCoupons, showCourseCoupons and
 * onPriceDetailUpdated fill the coupon and price areas; onUpcomingLives fills the upcoming-class
 * sheet. The host activity must implement OverviewListener, which receives loading, title, amount,
 * buy and coupon signals. The coupon code, redeem id and state, the last bound model and one
 * bottomSheet field reused by several dialogs are shared across these paths, and reloads go
 * through onPermissionsDone, which asks the presenter for the overview again.
 */
package e.a.a.l.b.r0.l.courseoverview

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel.LiveCard
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CouponLabelModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.MetaData
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.SocialLinks
import co.valmera.app.data.model.videostore.overview.PriceBreakupModel
import co.valmera.app.data.model.videostore.overview.ResalePricingModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.recommendcourse.RecommendCourseActivity
import co.valmera.app.ui.common.videostore.faculty.CourseFacultiesActivity
import co.valmera.app.ui.common.videostore.resell.CourseResellActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.custom.ExpandableTextView
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import app.data.DataManager
import app.analytics.common.AnalyticsTracker
import app.analytics.common.AnalyticsTracker4
import app.analytics.uxcam.UxCamTracker
import app.ui.base.BaseFragment
import app.ui.dialog.MessageDialog
import app.ui.offline.download.DownloadTracker
import app.util.booleanToVisibility
import app.util.decoration.SpacingItemDecoration
import app.util.isNotNullOrEmpty
import app.util.isYes
import app.course.content.ContentListAdapter
import app.client.core.ui.screens.common.dialog.ConfirmationDialog
import app.videostore.resell.adapter.CouponItem
import app.videostore.resell.adapter.CouponOverviewItem as CouponItem2
import app.videostore.resell.adapter.CouponOverviewAdapter
import app.videostore.resell.adapter.ResellerCouponsAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import app.common.util.AppConstants as EventLogger
import app.common.util.AppConstants.logStudentEvent as logEvent
import app.common.util.DateUtils2
import app.common.util.DateUtils2 as FormatUtils
import app.common.util.DeeplinkHandler
import app.common.util.LogUtils
import app.common.util.ResourceUtils
import app.common.util.ShareHelper
import app.common.util.ViewUtils
import app.common.util.ViewUtils.loadImage
import app.common.util.ViewUtils.setTextColorOrDefault
import app.common.util.events.BooleanEvent
import kotlinx.android.synthetic.main.fragment_course_overview.*

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import javax.inject.Inject

/**
 * Implements the presenter's view interface and the listener interfaces of the content, coupon,
 * faculty and upcoming-live adapters, so those adapters call straight back into this fragment. The
 * companion object holds click handlers that take the fragment as a parameter and reach its
 * private members through it.
 */
class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
        CouponsAdapter.CouponsAdapterListener, CouponSelectionHandler.CouponSelectionListener,
        FacultiesAdapter.OnFacultyClickListener, UpcomingLiveAdapter.UpcomingLiveListener,
        UpcomingLiveAdapter2.UpcomingLiveListener {

    /**
     * Each handler gets the fragment explicitly. The handlers that read views use fragment.view!!,
     * so they must run while the fragment's view exists. The click listeners that bindOverview,
     * showLiveCard and setupStudentCouponSheet install meet that condition.
     */
    companion object {
        // Only the course id goes into the arguments; the flag is not stored.
        @JvmStatic
        fun newInstance(courseId: Int, flag: kotlin.Boolean): CourseOverviewFragment {
            val bundle = Bundle()
            // initViews reads PARAM_COURSE_ID through requireArguments. A fragment created without
            // this bundle therefore throws there, and courseId keeps its initial -1 until that
            // read succeeds.
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = bundle
            return fragment
        }

        // Refreshes the content list when a download starts or changes, reloads when one is deleted
        fun onSocketEvent(fragment: CourseOverviewFragment, event: BaseSocketEvent) {
            // Events of other BaseSocketEvent types fall through the when and do nothing. A
            // started download only needs the content rows redrawn. A deleted download goes
            // through onPermissionsDone, which fetches the whole overview again. The try block
            // keeps a failure in that reload from reaching the caller; the error is logged
            // instead.
            when(event) {
                is DownloadSocketEvent ->{
                    if (event.id != null) {
                        fragment.contentAdapter?.notifyDataSetChanged()
                    }
                }
                is DownloadUpdateSocketEvent ->{
                    if(event.isDeleted){
                        try {
                            fragment.onPermissionsDone()
                        } catch (e: Exception) {
                            ResourceUtils.logException(e)
                        }
                    }else{
                        fragment.contentAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        fun onTalkToTutorClicked(
            flag: Int,
            fragment: CourseOverviewFragment,
            model: OverViewModel,
            model1: UserBaseModel?,
            view: View
        ) {
            // flag is the sign-up flag that bindOverview passes (metadata.showSignUp, or -1). When
            // isYes accepts it, the user is sent to login registration and no analytics map or
            // chat follows.
            if (isYes(flag)) fragment.openLoginRegistration("Talk to tutor")
            else {
                val map = HashMap<String, Any?>()
                map["ACTION"] = "Talk to tutor"
                map["courseId"] = fragment.courseId.toString()
                map["courseName"] = model.overViewCourseModel?.details?.name.toString()
                fragment.getCourseStatus()?.let { map["courseStatus"] = it }
                AnalyticsTracker.sendEvent(fragment.requireContext(), map)

                // Storage and camera must both be granted before the chat opens. Otherwise the
                // permissions are requested with code 1, and onPermissionResult for code 1 calls
                // performClick on ll_chat, which runs this handler again once both are granted.
                if (fragment.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    fragment.hasPermission(Manifest.permission.CAMERA)
                ) {
                    val participant =
                        DbParticipant().apply {
                            // model1 is the chatUser captured by bindOverview, which installs this
                            // listener only when chatUser is non-null; the !! relies on that.
                            name = model1!!.name
                            userId = model1.id
                            imageUrl = model1.imageUrl
                        }
                    // The chat window receives the participant as a parcel, conversation source 3
                    // and the course id as the source id.
                    fragment.startActivity(
                        Intent(fragment.requireContext(), ChatWindowActivity::class.java).putExtra(
                            "Participant_Parcel",
                            participant
                        ).putExtra("CONVERSATION_SOURCE", 3).putExtra(
                            "CONVERSATION_SOURCE_ID",
                            fragment.courseId
                        )
                    )
                } else fragment.requestPermissions(
                    1,
                    *fragment.presenter.getPermissionRequests(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
        }

        fun onLiveCardClicked(
            card: LiveCard,
            fragment: CourseOverviewFragment,
            view: View
        ) {
            // Eligible cards open their cta deeplink, and an eligible card with a null deeplink
            // does nothing. Cards that fail the eligibility check get the explanatory sheet from
            // showLiveCardSheet instead.
            if (isYes(card.isLiveClassEligible)) {
                if (card.cta.deeplink != null) {
                    // When the cta reports an existing session, that value is written as a string
                    // into paramThree of the card's own deeplink object before opening, so the
                    // change stays on the card model for later taps.
                    if (card.cta.isExistingSession == AppConstants.YesNo.YES.value) card.cta.deeplink!!.paramThree =
                        card.cta.isExistingSession.toString()
                    DeeplinkHandler.openDeeplink(fragment.requireContext(), card.cta.deeplink!!, null)
                }
            } else {
                fragment.showLiveCardSheet(card)
            }
        }

        fun onLiveClassStatusChanged(fragment: CourseOverviewFragment, event: Any) {

            if (event is BooleanEvent) {
                event.value.let {
                    // A BooleanEvent of true becomes YesNo.YES and false becomes YesNo.NO.
                    // onPermissionsDone then passes this paymentState to fetchOverview. Events of
                    // any other type are ignored and cause no reload.
                    fragment.paymentState =
                        if (it) AppConstants.YesNo.YES.value else AppConstants.YesNo.NO.value
                }
                fragment.onPermissionsDone()
            }
        }

        fun onTutorSectionClicked(flag: Int, fragment: CourseOverviewFragment, view: View) {
            // Guests are sent to login registration without an analytics action; everyone else
            // triggers the host's onEnrolled.
            if (isYes(flag)) fragment.openLoginRegistration(null) else fragment.listener?.onEnrolled()
        }

        fun onLiveCardCtaClicked(
            card: LiveCard,
            fragment: CourseOverviewFragment,
            view: View
        ) {
            // Unlike onLiveCardClicked, this path first checks that cta is non-null and never
            // writes paramThree. The whole ll_live_stream card uses it, while the card's text
            // button uses onLiveCardClicked.
            if (card.cta != null) {
                if (isYes(card.isLiveClassEligible)) {
                    if (card.cta.deeplink != null) {
                        DeeplinkHandler.openDeeplink(fragment.requireContext(), card.cta.deeplink!!, null)
                    }
                } else {
                    fragment.showLiveCardSheet(card)
                }
            }
        }

        fun onFreeContentToggled(
            fragment: CourseOverviewFragment,
            showViewAll: Boolean,
            view: View
        ) {
            // The visibility of rvFreeContent is the toggle state: visible means expanded.
            // Collapsing rotates the arrow from its current angle to 0 and expanding rotates it to
            // 180, over 250 ms in animateView. Starting from the current rotation lets a tap
            // during an animation continue from where the arrow is. showViewAll is true when the
            // course has more than three free items, and only then is the View all link shown and
            // wired to openContent.
            if (fragment.view!!.findViewById<RecyclerView>(ViewIds.rvFreeContent).visibility == View.VISIBLE) {
                fragment.animateView(
                    fragment.view!!.findViewById(ViewIds.ivFreeContentDropDown),
                    fragment.view!!.findViewById<ImageView>(ViewIds.ivFreeContentDropDown).getRotation(),
                    0f
                )
                fragment.view!!.findViewById<RecyclerView>(ViewIds.rvFreeContent).visibility = View.GONE
                if (showViewAll) fragment.view!!.findViewById<TextView>(ViewIds.tvViewAllFreeContent).visibility =
                    View.GONE
            } else {
                fragment.animateView(
                    fragment.view!!.findViewById(ViewIds.ivFreeContentDropDown),
                    fragment.view!!.findViewById<ImageView>(ViewIds.ivFreeContentDropDown).getRotation(),
                    180f
                )
                fragment.view!!.findViewById<RecyclerView>(ViewIds.rvFreeContent).visibility = View.VISIBLE
                if (showViewAll) {
                    fragment.view!!.findViewById<TextView>(ViewIds.tvViewAllFreeContent).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<TextView>(ViewIds.tvViewAllFreeContent)
                        .setOnClickListener { view: View ->
                            CourseOverviewFragment.onFreeContentViewAll(fragment, view)
                        }
                }
            }
        }

        fun onShareDialogDismissed(fragment: CourseOverviewFragment, view: View) {
            // Closes the student coupon sheet that setupStudentCouponSheet builds; that sheet's
            // close icon is wired here.
            fragment.couponDialog?.dismiss()
        }

        fun onViewFacultiesClicked(fragment: CourseOverviewFragment, view: View) {
            // Request code 112 returns to onActivityResult, where RESULT_OK reloads the overview
            // so that faculty changes appear.
            val intent = Intent(fragment.context, CourseFacultiesActivity::class.java)
            intent.putExtra("param_course_id", fragment.courseId)
            fragment.startActivityForResult(intent, 112)
        }

        fun onWhatsAppShareClicked(
            model: OverViewModel?,
            fragment: CourseOverviewFragment,
            view: View
        ) {
            // When metadata.toShowShareObjects passes isYes, the course's social links go to the
            // host through onSocialLinksLoaded and nothing is shared from here. Otherwise a
            // role-specific share event and a share analytics map are sent.
            // ShareHelper.shareCourse then shares the course name and share URL together with
            // isJoinEnabled.
            if (isYes(model?.overViewCourseModel?.metadata?.toShowShareObjects)) {
                model?.overViewCourseModel?.socialLinks
                    ?.let { fragment.listener?.onSocialLinksLoaded(it) }
            } else {
                if (fragment.presenter.isStudent()) AppConstants.trackShareStudent(
                    fragment.requireContext(),
                    "Share course click student"
                )
                else if (fragment.presenter.isTutor()) AppConstants.trackShareTutor(
                    fragment.requireContext(),
                    "Share course click tutor"
                )
                val map = HashMap<String, Any?>()
                map["shareFrom"] = "WhatsApp Share"
                map["courseId"] = fragment.courseId
                map["courseName"] = model?.overViewCourseModel?.details?.name.toString()
                fragment.getCourseStatus()?.let { map["courseStatus"] = it }
                AnalyticsTracker.sendShareEvent(fragment.requireActivity(), map)
                ShareHelper.getInstance()
                    .shareCourse(
                        fragment.isJoinEnabled,
                        model?.overViewCourseModel?.details?.name,
                        model?.overViewCourseModel?.details?.shareUrl,
                        fragment.requireContext()
                    )
            }
        }

        fun onEnrollClicked(fragment: CourseOverviewFragment, view: View) {
            // The sheet is opened before the fetch because it creates upcomingProgressBar and
            // upcomingBottomSheetLiveAdapter, and onUpcomingLives skips its update while either
            // lateinit field is uninitialized. null leaves the filter argument unset; the sheet's
            // switch later sends true or false in that place.
            fragment.showUpcomingBottomSheet()
            fragment.presenter.fetchUpcomingLive(true, fragment.courseId, null)
        }

        fun onShowBottomSheet(fragment: CourseOverviewFragment, view: View) {
            // Shows the reseller coupons dialog from createBottomSheet in the expanded state. With
            // a peek height of 0, its collapsed state has no visible part.
            fragment.bottomSheetDialog?.show()
            fragment.sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            fragment.sheetBehavior?.peekHeight = 0
        }

        fun onFreeContentViewAll(fragment: CourseOverviewFragment, view: View) {
            // Reached from the View all link that onFreeContentToggled wires when there are more
            // than three free items.
            fragment.openContent()
        }

        fun onDefaultShareClicked(model: OverViewModel?, fragment: CourseOverviewFragment, view: View) {
            // Students and tutors each get their own share event. A user who is neither sends only
            // the analytics map below.
            if (fragment.presenter.isStudent()) AppConstants.trackShareStudent(
                fragment.requireContext(),
                "Share course click student"
            )
            else if (fragment.presenter.isTutor()) AppConstants.trackShareTutor(
                fragment.requireContext(),
                "Share course click tutor"
            )
            val map = HashMap<String, Any?>()
            map["shareFrom"] = "Default Share"
            map["courseId"] = fragment.courseId
            map["courseName"] = model?.overViewCourseModel?.details?.name.toString()
            fragment.getCourseStatus()?.let { map["courseStatus"] = it }
            AnalyticsTracker.sendShareEvent(fragment.requireActivity(), map)
            // Hands the course share URL to ShareHelper.shareToWhatsApp. A missing URL becomes an
            // empty string rather than null.
            ShareHelper.getInstance().shareToWhatsApp(
                fragment.requireContext(),
                model?.overViewCourseModel?.details?.shareUrl.orEmpty(),
                null
            )
        }

        fun onBottomDialogDismissed(fragment: CourseOverviewFragment, view: View) {
            // getBottomSheet returns bottomSheet2, the manager coupon sheet from showCouponsSheet,
            // so this is the handler of that sheet's button.
            fragment.getBottomSheet()?.dismiss()
        }

        fun onTutorTapped(fragment: CourseOverviewFragment, view: View) {
            // Wired to the Set Selling Price button in bindOverview; it only asks the host to hide
            // its progress.
            fragment.listener?.hideProgress()
        }

        fun onPurchaseDialogDismissed(fragment: CourseOverviewFragment, view: View) {
            // purchaseDialog is dismissed through ?., so a null dialog makes this a no-op.
            fragment.purchaseDialog?.dismiss()
        }

        fun onReadMoreClicked(flag: Int, fragment: CourseOverviewFragment, view: View) {
            if (isYes(flag)) {
                fragment.openLoginRegistration("Read More Click")
            } else {
                // In the non-guest branch, the label is chosen from isExpanded as read before
                // toggle() runs; toggle() then flips the description.
                if (fragment.view!!.findViewById<ExpandableTextView>(ViewIds.tv_course_desc).isExpanded) fragment.view!!.findViewById<TextView>(
                    ViewIds.tv_read_more
                ).text = "Read Less" else fragment.view!!.findViewById<TextView>(ViewIds.tv_read_more).text =
                    "Read More"

                fragment.view!!.findViewById<ExpandableTextView>(ViewIds.tv_course_desc).toggle()
            }
        }

        fun onPublishClicked(model: OverViewModel?, fragment: CourseOverviewFragment, view: View) {
            // canPublishCourse must equal exactly 1. A null model or null metadata counts as not
            // allowed and shows the owner-only toast.
            val canPublish = model?.overViewCourseModel?.metadata?.canPublishCourse == 1
            if (canPublish) fragment.listener?.hideFaculties()
            else fragment.showToast("Only the owner can publish this Course")
        }

        fun onAddToMyCourseClicked(
            fragment: CourseOverviewFragment,
            model: OverViewModel?,
            view: View
        ) {
            // The analytics event is sent before the checkbox test, so it is logged even when the
            // T&C box stops the request.
            val map = HashMap<String, Any?>()
            map["ACTION"] = "Add to my course click"
            map["courseId"] = fragment.courseId.toString()
            map["courseName"] = model?.overViewCourseModel?.details?.name.toString()
            fragment.getCourseStatus()?.let { map["courseStatus"] = it }
            AnalyticsTracker.sendEvent(fragment.requireContext(), map)
            // bindOverview checks cb_resale_t_c when it builds the resale T&C link text, so this
            // guard stops the request only when the user has unticked the box.
            if (fragment.view!!.findViewById<CheckBox>(ViewIds.cb_resale_t_c).isChecked
            ) fragment.presenter.addToMyCourse(fragment.courseId) else fragment.showToast(
                "Agree to T&C please..."
            )
        }

        fun onBuyNowClicked(fragment: CourseOverviewFragment, flag: Int, view: View) {
            // The coupon event is reported before the guest check, so guests send it too.
            // Non-guests pass couponState (0 or 1) and couponCode to the host; couponCode may be
            // null, or an empty string after showCourseCoupons clears it.
            fragment.purchaseDialog?.dismiss()
            fragment.listener?.onCouponApplied("clicked_buy_now", fragment.couponApplied)
            if (isYes(flag)) fragment.openLoginRegistration("Buy Course") else {
                fragment.listener?.onBuyRequested(fragment.couponState, fragment.couponCode)
                fragment.listener?.hideLoader()
            }
        }

        fun onEnquireClicked(flag: Int, fragment: CourseOverviewFragment, view: View) {
            // For guests nothing happens; for others the host is told to hide its shimmer.
            if (!isYes(flag)) fragment.listener?.hideShimmer()
        }
    }

    /**
     * Contract the host activity must meet; onAttach throws a RuntimeException when the context
     * does not implement it. The fragment reports loading, title, selected amount, coupon and buy
     * actions through these calls and reads the course amount back through getAmount.
     */
    interface OverviewListener {
        fun onEnrolled()
        fun hideShimmer()
        fun hideProgress()
        fun hideFaculties()
        fun hideLoader()
        fun onRefresh()
        fun onTitleChanged(title: String?)
        /**
         * Read by openContent and onItemClick and forwarded as the PARAM_AMOUNT extra.
         */
        fun getAmount(): Long
        fun onBuyClicked()
        /**
         * Called from onBuyNowClicked with the fragment's couponState and couponCode.
         */
        fun onBuyRequested(couponState: Int, selectedPlanName: String?)
        fun onCourseSelected(courseId: Long)
        fun onAlertShown(message: String?)
        fun onAddedToCourse()
        fun onRetry()
        fun onAllContentClicked()
        fun setLoading(visibility: Boolean)
        fun onSocialLinksLoaded(socialLinks: SocialLinks)
        /**
         * The first argument is an event name such as apply_coupon, liked_course or
         * viewed_one_course; the second is the couponApplied flag.
         */
        fun onCouponApplied(couponCode: String?, coupon: Boolean)
        fun onOverviewLoaded(
            meta: MetaData,
            overViewCourseModel: OverViewModel
        )
    }

    /**
     * Injected in setupViews through component?.inject. A call before that throws an
     * uninitialized-lateinit error, which is why onPermissionsDone checks isInitialized first.
     */
    @Inject
    lateinit var presenter: CourseOverviewPresenter<CourseOverviewView>

    /**
     * Set in onAttach to the host activity. Most call sites use ?., so a null listener skips the
     * call; the sites that use !! need it set.
     */
    private var listener: OverviewListener? = null

    @Inject
    lateinit var dataManager: DataManager
    /**
     * Coupon code currently held. onApply and showCourseCoupons set it, and showCourseCoupons
     * blanks it to an empty string when the label lacks a code or a redeem id. It is sent with
     * onBuyRequested.
     */
    private var couponCode: String? = null
    /**
     * Redeem id paired with couponCode. It is passed to the presenter's applyCoupon and
     * applyCouponCode calls and to the host's onAlertShown.
     */
    private var couponRedeemId: String? = null
    /**
     * Behavior of the reseller coupons dialog's container, taken in createBottomSheet and driven
     * by onShowBottomSheet.
     */
    private var sheetBehavior: BottomSheetBehavior<*>? = null

    @Inject
    internal lateinit var analyticsManager: UxCamTracker

    /**
     * Last model passed to bindOverview. getCourseStatus, showGuestPriceDetails,
     * showUpcomingBottomSheet and onLikeChanged read it between binds.
     */
    private var overViewModel:  GetOverviewModel.OverViewModel? = null
    /**
     * Adapter of the free-content preview. bindOverview creates it only when the course has free
     * content; otherwise socket refreshes and document opens skip it through ?..
     */
    private var contentAdapter: ContentListAdapter? = null
    private var footerAdapter: CourseFooterAdapter? = null
    /**
     * Payment flag forwarded to fetchOverview. It stays null until a BooleanEvent arrives in
     * onLiveClassStatusChanged.
     */
    private var paymentState: Int? = null
    /**
     * Pager adapter for upcoming classes, created in initViews and refilled by bindOverview with
     * the purchase flag.
     */
    private var liveAdapter: UpcomingLiveAdapter? = null
    /**
     * Adapter of the horizontal coupon strip for users who can manage coupons; created in
     * updateCouponSection and filled by showCoupons.
     */
    var couponDisplayAdapter: CouponsAdapter? = null

    /**
     * Content view of the reseller coupons dialog, inflated in createBottomSheet.
     */
    private var sheetView: View? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    private var facultiesAdapter: FacultiesAdapter? = null
    /**
     * Both lateinit fields are assigned by showUpcomingBottomSheet, and onUpcomingLives checks
     * isInitialized before touching them.
     */
    private lateinit var upcomingBottomSheetLiveAdapter: UpcomingLiveAdapter2
    private lateinit var upcomingProgressBar: ProgressBar
    /**
     * First-load flag for fetchOverview: true for the first onPermissionsDone call after creation,
     * then false for all later calls.
     */
    private var isVisible: kotlin.Boolean = true
    /**
     * 0 when no coupon is held. It becomes 1 when onApply runs or when showCourseCoupons finds
     * both a code and a redeem id.
     */
    private var couponState: Int = 0

    /**
     * Set to true by onApply and by any showCourseCoupons response carrying data. Every
     * onCouponApplied event reports it.
     */
    private var couponApplied: kotlin.Boolean = false
    /**
     * Coupon list sheet for users who can manage coupons, built by showCouponsSheet and returned
     * by getBottomSheet.
     */
    private var bottomSheet2: BottomSheetDialog?=null
    /**
     * Text field inside couponDialog. It stays null until setupStudentCouponSheet runs, which
     * happens only on the student path of updateCouponSection.
     */
    private var couponInput: EditText?=null


    /**
     * Adapter of the student coupon list, created with this fragment as its
     * CouponSelectionListener.
     */
    private var couponAdapter: CouponSelectionHandler? = null

    /**
     * Student coupon sheet. It is shown from the coupon action link and from onCouponAnotherClick,
     * and dismissed when a coupon is verified or removed.
     */
    private var couponDialog: BottomSheetDialog?=null
    private var bottomBar: LinearLayout?=null

    /**
     * The heading, bottom bar and action link fields belong to couponDialog's layout and are
     * filled by showCoupons on a first load.
     */
    private var couponHeading: TextView?=null

    private var titleView:TextView?=null
    /**
     * Adapter of rvPriceDetails. bindOverview creates it only when the course has no payment
     * summary; otherwise every price update is skipped by ?..
     */
    private var priceDetailsAdapter: CouponPriceAdapter?=null
    /**
     * Shared by the pricing, restriction, upcoming, trial purchase and breakup sheets. Each
     * builder replaces the dialog stored here, and onPricingSheetClick and onDismissSheetClick act
     * on whichever dialog was stored last.
     */
    private var bottomSheet: BottomSheetDialog?=null
    /**
     * Taken from the application in setupViews, handed to contentAdapter, and used by onVideoClick
     * to start and remove downloads.
     */
    private var downloadTracker: DownloadTracker? = null
    /**
     * Stays -1 until initViews reads it from the arguments.
     */
    private var courseId: Int=-1

    /**
     * Holds the two event-stream subscriptions made in initViews; onDestroy disposes it.
     */
    private var disposables: CompositeDisposable?=null

    /**
     * Document waiting for the storage permission; onPermissionResult for code 72 opens it once
     * the permission is granted.
     */
    private var content: ContentBaseModel?=null

    private var couponSubject: PublishSubject<String>?=null

    private var isJoinEnabled: kotlin.Boolean=false

    /**
     * Share URL saved by bindOverview. shareCourse and copyToClipboard do nothing while it is
     * empty.
     */
    private var copyText: String?=null

    /**
     * State chosen for the purchase. bindOverview sets it from the presenter's saved value and
     * setSelectedState sets it from outside.
     */
    private var selectedState:GetOverviewModel.States?=null
    private var purchaseDialog: BottomSheetDialog? = null
    private var selectedPlanName: String? = null
    private var shareStatus: String? = null
    /**
     * True when metadata.isPurchased is YES. bindOverview sets it and hands it to the
     * upcoming-live adapter.
     */
    private var isPurchased: Boolean = false
    /**
     * Set in onPause and cleared in onResume after reloadData, so each return from a pause reloads
     * once.
     */
    var isPaused: Boolean = false
    private fun onDismissDialogClick(view: View) {
        // Close handler of the reseller coupons dialog built in createBottomSheet.
        bottomSheetDialog?.dismiss()
    }

    private fun onResellerCallClick(model: GetOverviewModel.OverViewModel, view: View) {
        // The event is logged by role before dialing, and the creator's phone number is read from
        // the model.
        if (presenter.isTutor()) {
            AppConstants.logTutorEvent(requireContext(), "Reseller call click")
        } else {
            AppConstants.logStudentEvent(requireContext(), "Reseller call click")
        }
        ResourceUtils.callPhoneNumber(requireContext(), model.overViewCourseModel?.createdBy?.phoneNumber)
    }

    private fun onBuyNowClick(status: Int, view: View) {
        listener?.onCouponApplied("clicked_buy_now", couponApplied)
        if (status.isYes()) listener?.onBuyRequested(couponState, couponCode)
        else listener!!.hideProgress()
    }

    /**
     * Sends the course data twice: to trackPermissionsClick with courseId as a number, and to
     * trackOverviewAction with the ACTION key and courseId as a string.
     */
    private fun onViewPermissionsClick(model: GetOverviewModel.OverViewModel, view: View) {
        val tracker = HashMap<String, Any>()
        tracker["courseId"] = courseId
        tracker["courseName"] = model.overViewCourseModel?.details?.name.toString()
        getCourseStatus()?.let { tracker["courseStatus"] = it }
        AnalyticsTracker4.trackPermissionsClick(requireActivity(), tracker)
        val map = HashMap<String, Any>()
        map["ACTION"] = "View permissions click"
        map["courseId"] = courseId.toString()
        map["courseName"] = model.overViewCourseModel?.details?.name.toString()
        getCourseStatus()?.let { map["courseStatus"] = it }
        AnalyticsTracker4.trackOverviewAction(requireContext(), map)

        // canEditPermissions 1 opens the resell screen titled Edit Permissions in mode 1; any
        // other value opens it titled View Permissions in mode 0. The host activity starts it with
        // request code 12323, so the result goes to the activity and not to this fragment's
        // onActivityResult. bindOverview wires this only when sharedPermissions has at least one
        // entry, which the !! relies on.
        if (model.overViewCourseModel?.metadata?.canEditPermissions == 1) {
            activity?.startActivityForResult(model.overViewCourseModel?.details?.name?.let {
                CourseResellActivity.createIntent(requireContext(), courseId,
                    it, "Edit Permissions",
                    model.overViewCourseModel?.createdBy?.sharedPermissions!!, 1)
            }, 12323
            )
        } else {
            activity?.startActivityForResult(model.overViewCourseModel?.details?.name?.let {
                CourseResellActivity.createIntent(requireContext(), courseId,
                    it, "View Permissions",
                    model.overViewCourseModel?.createdBy?.sharedPermissions!!, 0)
            }, 12323
            )
        }
    }

    private fun updateRotation(target: View, animation: ValueAnimator) {
        target.rotation = animation.animatedValue as Float
    }

    private fun onCloseDialogClick(view: View) {
        bottomSheetDialog?.dismiss()
    }

    private fun onCourseInfoClick(model: GetOverviewModel.OverViewModel, view: View) {
        val tracker = HashMap<String, Any>()
        tracker["courseId"] = courseId
        tracker["courseName"] = model.overViewCourseModel?.details?.name.toString()
        AnalyticsTracker4.trackCourseInfoClick(requireActivity(), tracker)
        bottomSheetDialog?.show()
    }

    private fun onCancelDialogClick(view: View) {
        bottomSheetDialog?.dismiss()
    }

    private fun onShowDialogClick(view: View) {
        bottomSheetDialog?.show()
    }

    private fun onCouponActionClick(actionView:TextView, courseCouponsModel: CourseCouponsModel, view: View) {
        // The action view's label decides the step, ignoring case. APPLY sends the typed code with
        // courseId and the current redeem id. REMOVE sends the label's code and redeem id. Each
        // analytics call sits in an empty catch, so a tracking failure does not stop the coupon
        // request.
        val couponAction = actionView.text.toString()
        if (couponAction.equals("APPLY",ignoreCase = true)) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code apply"
                map["couponCode"] = courseCouponsModel.data?.label?.code.toString()
                AnalyticsTracker4.trackCouponAction(requireActivity(), map)
            } catch (e: Exception) {
            }
            // A blank field stops the apply with a toast. After the request the field is
            // uppercased and the cursor moved to the end; setText replaces the text, so
            // setSelection must come after it.
            if (!couponInput?.text.toString().isBlank()) {
                presenter.applyCoupon(couponInput?.text.toString(), courseId, couponRedeemId)
                couponInput?.setText(couponInput?.text.toString().toUpperCase())
                couponInput?.setSelection(couponInput?.text.toString().length)

            } else showToast("Enter coupon code")
        } else if (couponAction.equals("REMOVE",ignoreCase = true)) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code remove"
                map["couponCode"] = courseCouponsModel.data?.label?.code.toString()
                AnalyticsTracker4.trackCouponAction(requireActivity(), map)
            } catch (e: Exception) {
            }
            // Removal needs both the label's code and its redeem id; if either is missing, nothing
            // is sent.
            if(courseCouponsModel.data?.label?.code!=null &&
                    courseCouponsModel.data?.label?.redeemId!=null){
                presenter.removeCoupon(courseCouponsModel.data?.label?.code!!,
                        courseCouponsModel.data?.label?.redeemId!!)
                couponInput?.setText(couponInput?.text.toString().toUpperCase())
                couponInput?.setSelection(couponInput?.text.toString().length)

            }

        }
    }

    private fun onLiveCardDeeplinkClick(card: BatchDetailsModel.LiveCard, view: View) {
        // Wired to the zoom card's start button. It opens the cta deeplink without any eligibility
        // check, and does nothing when the deeplink is null.
        if(card.cta.deeplink!=null){
            DeeplinkHandler.openDeeplink(requireContext(),card.cta.deeplink!!,null)
        }
    }

    private fun onOpenDialogClick(view: View) {
        bottomSheetDialog?.show()
    }


    private fun onHideDialogClick(view: View) {
        bottomSheetDialog?.dismiss()
    }

    private fun onLiveCardPrimaryClick(card: BatchDetailsModel.LiveCard, view: View) {
        // Handler of cta1 on the go-live card. Eligible cards open its deeplink when present;
        // other cards get showLiveCardSheet.
        if (card.isLiveClassEligible.isYes()){
            card.cta1.deeplink?.let { DeeplinkHandler.openDeeplink(requireContext(),it,null) }
        }
        else showLiveCardSheet(card)
    }

    private fun onLiveCardCtaClick(card: BatchDetailsModel.LiveCard, view: View) {
        // Click handler of ll_zoom_live. It needs both cta and its deeplink and ignores
        // eligibility.
        if (card.cta != null && card.cta.deeplink != null) {
            DeeplinkHandler.openDeeplink(requireContext(), card.cta.deeplink!!, null)
        }
    }


    private fun onCouponViewClick(couponAction: String, model: CouponLabelModel?, view: View) {
        if (couponAction.equals("REMOVE",ignoreCase = true)) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code remove"
                AnalyticsTracker4.trackCouponAction(requireActivity(), map)
            } catch (e: Exception) {
            }
            if(model?.text != null && model.redeemId != null){
                presenter.removeCoupon(model.text!!, model.redeemId!!)
            }
        } else {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code View all"
                AnalyticsTracker4.trackCouponAction(requireActivity(), map)
            } catch (e: Exception) {
            }
            presenter.fetchCoupons(true,courseId)
            couponDialog?.show()
        }
    }

    private fun onDisplayDialogClick(view: View) {
        bottomSheetDialog?.show()
    }

    private fun onLiveCardSecondaryClick(card: BatchDetailsModel.LiveCard, view: View) {
        // Handler of cta2 on the go-live card, with the same eligibility split as the primary
        // action.
        if (card.isLiveClassEligible.isYes()) card.cta2.deeplink?.let { DeeplinkHandler.openDeeplink(requireContext(),it,null) }
        else showLiveCardSheet(card)
    }

    private fun onDismissSheetClick(view: View) {
        bottomSheet?.dismiss()
    }

    private fun updateJoinButtons(btnJoin: TextView,txtMsg: TextView) {
        // Runs from the delayed post in showLiveCard once the scheduled time arrives. It shows
        // both views and relabels them by role; a user who is neither student nor tutor keeps the
        // old texts but still sees both views.
        btnJoin.visibility = View.VISIBLE
        txtMsg.visibility = View.VISIBLE
        if (presenter.isStudent()) {
            btnJoin.text = getString(R.string.join_now).toUpperCase()
            txtMsg.text = getString(R.string.click_on_join_now_msg)
        } else if (presenter.isTutor()) {
            btnJoin.text = getString(R.string.go_live).toUpperCase()
            txtMsg.text = getString(R.string.click_on_go_live_msg)
        }
    }

    private fun onCouponAnotherClick(view: View) {
        try {
            val tracker = HashMap<String, Any>()
            tracker["ACTION"] = "Coupon code another click"
            tracker["couponCode"] = couponCode.toString()
            AnalyticsTracker4.trackCouponAction(requireContext(), tracker)
            context?.let { AnalyticsTracker4.trackCouponAction(it, tracker) }
        } catch (e: Exception) {
        }
        // Asks for the first coupon page (true) and shows the student sheet; showCoupons fills the
        // sheet when the data arrives.
        presenter.fetchCoupons(true,courseId)
        couponDialog?.show()
    }

    private fun onReceiptClick(model: GetOverviewModel.OverViewModel, view: View) {
        // The receipt URL comes from paymentSummary; downloadReceipt handles an empty URL and the
        // storage permission.
        val tracker = HashMap<String, Any>()
        tracker["courseId"] = courseId
        tracker["courseName"] = model.overViewCourseModel?.details?.name.toString()
        getCourseStatus()?.let { tracker["courseStatus"] = it }
        AnalyticsTracker4.trackReceiptClick(requireActivity(), tracker)
        downloadReceipt(model.overViewCourseModel?.paymentSummary?.receiptUrl)
    }

    fun openTestStats(contentModel: ContentBaseModel) {
        // The stats screen gets the course id, test id, content id, test name and remaining
        // attempts.
        startActivity(
            Intent(context, StoreTestStatsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_BATCH_TEST_ID", contentModel.testId)
                .putExtra("PARAM_CONTENT_ID", contentModel.id)
                .putExtra("PARAM_TEST_NAME", contentModel.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", contentModel.numberOfAttemptsRemaining)
        )
    }

    fun openContent() {
        var intent = Intent(requireContext(), ContentActivity::class.java)
        // The course name is read from tv_course_name on screen, so the view must exist. Folder id
        // -1 and free-content flag 1 go with it, plus the host's amount.
        intent.putExtra("PARAM_COURSE_NAME", (view?.findViewById<View>(R.id.tv_course_name) as TextView).text)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_FOLDER_ID", -1)
        intent.putExtra("PARAM_IS_FREE_CONTENT", 1)
        intent.putExtra("PARAM_AMOUNT", listener?.getAmount())
        startActivity(intent)
    }

    override fun onThumbnailClick(contentBaseModel: ContentBaseModel) {
        // A restriction counts only when the limit is present and not -1: a videoMaxCount of 5
        // gives true, while -1 or null give false. videoMaxDuration follows the same rule as a
        // Long.
        val isCountRestricted = if (contentBaseModel.videoMaxCount != null) contentBaseModel.videoMaxCount != -1 else false
        val isDurationRestricted = if (contentBaseModel.videoMaxDuration != null) contentBaseModel.videoMaxDuration != -1L else false
        contentBaseModel.sourceType = ViewUtils.toSourceType(AppConstants.SourceType.COURSE.value)
        if (presenter.isTutor())
            AppConstants.logTutorEvent(context, "Video Clicked")
        else
            AppConstants.logStudentEvent(context, "Video Clicked")

        if (presenter.isStudent())
            AppConstants.logStudentEvent(context, "Video play student")

        // videoType is matched with a case-sensitive contains, first against the YOUTUBE type and
        // then against EXO_HOSTED. Any other type goes to the vidKey-based player in the last
        // branch.
        if (contentBaseModel.videoType.contains(ShareHelper.VideoPlayerType.YOUTUBE.type, false)) {
            val youtubeKey = DateUtils2.normalizeUrl(contentBaseModel.url)
            startActivity(Intent(context, PlayVideoActivity::class.java)
                .putExtra("PARAM_SOURCE", "Course")
                .putExtra("PARAM_SOURCE_ID", "$courseId")
                .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                .putExtra("PARAM_VIDEO_ID", youtubeKey))
        } else if (contentBaseModel.videoType.contains(ShareHelper.VideoPlayerType.EXO_HOSTED.type, false)) {
            if (contentBaseModel.lastSeek != null) {
                // A lastSeek equal to the full duration marks a finished video. Resetting it to 0
                // starts playback from the beginning instead of at the end.
                if (contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond) {
                    contentBaseModel.lastSeek = 0
                }
            }
            // courseId is written onto the model before the model goes into the intent.
            contentBaseModel.courseId = courseId
            startActivityForResult(
                OnlineExoPlayerActivity.createIntent(requireContext(), contentBaseModel, 1), 71
            )
        } else {
            // Request code 71 is used for both player paths here; onActivityResult takes no action
            // for it.
            val intent = Intent(context, JWPlayerActivity::class.java)
                .putExtra("PARAM_KEY", contentBaseModel.vidKey)
                .putExtra("PARAM_TITLE", contentBaseModel.name)
                .putExtra("PARAM_DESC", contentBaseModel.description)
                .putExtra("PARAM_THUMBNAIL", contentBaseModel.thumbnailUrl)
                .putExtra("PARAM_WATERMARK_LOGO", contentBaseModel.watermarkUrl)
                .putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                .putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_IS_COUNT_RESTRICTED", isCountRestricted)
                .putExtra("PARAM_IS_DURATION_RESTRICTED", isDurationRestricted)
                .putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                .putExtra("PARAM_RESTRICT_DURATION", contentBaseModel.videoDurationAvailable)
                .putExtra("PARAM_SAMPLING_ENABLED", contentBaseModel.isSamplingEnabled == 1)
                .putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)
                .putExtra("PARAM_SOURCE_TYPE", contentBaseModel.sourceType)
            // PARAM_URL is added only when the URL is non-empty.
            if (!TextUtils.isEmpty(contentBaseModel.url))
                intent.putExtra("PARAM_URL", contentBaseModel.url)
            startActivityForResult(intent, 71)
        }
    }

    // Course status attached to analytics events
    fun getCourseStatus(): String? {
        // Tutors: isOwn 0 gives IMPORTED when isReselling is YES and NON-IMPORTED otherwise; own
        // courses or missing metadata give null, and callers then leave courseStatus out of their
        // maps. Everyone else gets PURCHASED when isPurchased is YES and NEW otherwise, including
        // when metadata is missing.
        val userData = overViewModel?.overViewCourseModel?.metadata
        return if (presenter.isTutor()) {
            if (userData?.isOwn == 0) {
                if (userData.isReselling == AppConstants.YesNo.YES.value) "IMPORTED"
                else "NON-IMPORTED"
            } else
                null
        } else {
            if ((userData?.isPurchased ?: 0) == AppConstants.YesNo.YES.value) "PURCHASED"
            else "NEW"
        }
    }

    override fun onPriceDetailUpdated(couponsModel: CouponsModel) {
        // Worked example: for rows [a, b, c], the loop runs for 0 and 1, so a and b go to
        // priceDetailsAdapter while c fills the payable label and amount. One row gives an empty
        // loop. An empty list makes the last index -1, and the read throws.
        val courseDetailsList = ArrayList<CouponPriceDetail>()
        couponsModel.priceDetails?.let {
            for (i in 0 until it.size - 1) {
                courseDetailsList.add(it[i])
            }
            // The last entry holds the amount payable
            val obj = it[it.size - 1]
            (view?.findViewById<View>(R.id.tvStudentAmountPayable) as TextView).text = obj.label
            (view?.findViewById<View>(R.id.tvStudentAmountPayableAmount) as TextView).text = obj.value
            priceDetailsAdapter?.updatePriceDetails(courseDetailsList)
        }
    }

    private fun bindRecommendClick(viewModel: GetOverviewModel.OverViewModel?, clickView: View) {
        // Logs the recommend click, then opens the recommendation screen with the metadata id (-1
        // when missing), the course name (empty when missing) and the recommend title and message.
        val attr = HashMap<String, Any?>()
        attr["ACTION"] = "Courses Recommend Click"
        attr["courseId"] = courseId.toString()
        attr["courseName"] = viewModel?.overViewCourseModel?.details?.name.toString()
        getCourseStatus()?.let {
            attr["courseStatus"] = it
        }
        AnalyticsTracker4.logEvent(requireContext(), attr)
        startActivity(
            RecommendCourseActivity.createIntent(
                requireContext(),
                viewModel?.overViewCourseModel?.metadata?.id ?: -1,
                viewModel?.overViewCourseModel?.details?.name ?: "",
                viewModel?.overViewCourseModel?.metadata?.recommendTitle,
                viewModel?.overViewCourseModel?.metadata?.recommendMessage
            )
        )
    }

    private fun onAllContentClick(isGuest: Int, model: GetOverviewModel.OverViewModel?) {
        // Guests are sent to sign up. Others log the click and leave the navigation to the host's
        // onAllContentClicked.
        if (isGuest.isYes()) {
            openLoginRegistration("Click on Sign Up to see course contents")
        } else {
            val attr = HashMap<String, Any?>()
            attr["ACTION"] = "All Content Button Click"
            attr["courseId"] = courseId.toString()
            attr["courseName"] = model?.overViewCourseModel?.details?.name.toString()
            getCourseStatus()?.let {
                attr["courseStatus"] = it
            }
            AnalyticsTracker4.logEvent(requireContext(), attr)
            listener?.onAllContentClicked()
        }
    }

    private fun dismissBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        bottomSheetDialog.dismiss()
    }

    private fun onVideoRestrictionClick(
        isRestricted: Boolean,
        samplingData: GetOverviewModel.SamplingData?,
        model: GetOverviewModel.VideoRestrictionModel?
    ) {
        // bindOverview passes the same restricted value it uses for the icon's visibility, so a
        // tap does nothing when the icon would be hidden. The sampling hint is added only when
        // sampling is enabled, and missing restriction texts become an empty list.
        if (!isRestricted) return
        val samplingTexts = ArrayList<String>()
        if (samplingData?.isEnabled.isYes()) {
            samplingData?.hintText?.let { samplingTexts.add(it) }
        }
        showRestrictionsBottomSheet(model?.restrictionTexts ?: emptyList(), samplingTexts)
    }

    private fun onShareClick(model: GetOverviewModel.OverViewModel?) {
        // Same split as onWhatsAppShareClicked: share objects go to the host as social links,
        // otherwise shareCourse shares copyText.
        if (model?.overViewCourseModel?.metadata?.toShowShareObjects.isYes()) {
            model?.overViewCourseModel?.socialLinks?.let {
                listener?.onSocialLinksLoaded(it)
            }
        } else {
            shareCourse(model?.overViewCourseModel?.details?.name.toString())
        }
    }

    private fun onVideoDisclaimerClick(isRestricted: Boolean, model: GetOverviewModel.VideoDisclaimerModel?) {
        // Collects up to two sections, views before duration, and skips any that are absent; an
        // empty list still opens the sheet.
        if (!isRestricted) return
        val restrictions = ArrayList<GetOverviewModel.OverviewRestrictionInfoModel>()
        model?.restrictionViewsModel?.let { restrictions.add(it) }
        model?.restrictionDurationModel?.let { restrictions.add(it) }
        showVideoRestrictions(restrictions)
    }

    private fun dismissUpcomingSheet() {
        bottomSheet?.dismiss()
    }

    private fun onLiveCardActionClick(liveCard: BatchDetailsModel.LiveCard, bottomSheetDialog: BottomSheetDialog) {
        // showRechargeButton 1 opens SMS recharge with live set to true. The sheet closes in both
        // cases.
        if (liveCard.showRechargeButton == 1) {
            val intent = Intent(requireContext(), SmsRechargeActivity::class.java).putExtra("live", true)
            startActivity(intent)
        }
        bottomSheetDialog.dismiss()
    }

    private fun onLikeClick(isGuest: Int, model: GetOverviewModel.OverViewModel?, metaData: GetOverviewModel.MetaData) {
        if (isGuest.isYes()) {
            openLoginRegistration(null)
        } else {
            val attr = HashMap<String, Any?>()
            attr["ACTION"] = "Like Course"
            attr["courseId"] = courseId.toString()
            attr["courseName"] = model?.overViewCourseModel?.details?.name.toString()
            // 1 - isLiked flips the state: a liked value of 1 sends 0, and 0 sends 1.
            attr["status"] = (1 - metaData.isLiked).toString()
            getCourseStatus()?.let {
                attr["courseStatus"] = it
            }
            AnalyticsTracker4.logEvent(requireContext(), attr)
            presenter.likeCourse(courseId, 1 - metaData.isLiked)
        }
        // Students report liked_course even when the guest branch was taken.
        if (presenter.isStudent()) {
            listener?.onCouponApplied("liked_course", couponApplied)
        }
    }

    private fun onUpcomingFilterChanged(isChecked: Boolean) {
        // The progress bar is shown before the refetch; onUpcomingLives hides it when the new list
        // arrives.
        upcomingProgressBar.visibility = View.VISIBLE
        presenter.fetchUpcomingLive(true, courseId, isChecked)
    }

    override fun onRetry() {
        listener?.onRetry()
    }

    override fun showLoading(isLoading: Boolean) {
        // Turning loading off also clears all three host indicators: shimmer, loader and progress.
        if (isLoading) {
            listener?.setLoading(true)
        } else {
            listener?.setLoading(false)
            listener?.hideShimmer()
            listener?.hideLoader()
            listener?.hideProgress()
        }
    }

    /**
     * Called with a chosen coupon. It stores the code and redeem id, sets the state to 1, reports
     * apply_coupon and the redeem id to the host, closes the manager coupon sheet, and writes the
     * code into tv_coupon_hint when the layout has that view.
     */
    override fun onApply(couponName: String, couponRedeemId: String) {
        this.couponCode = couponName
        this.couponRedeemId = couponRedeemId
        this.couponState = 1
        this.couponApplied = true
        listener?.onCouponApplied("apply_coupon", couponApplied)
        listener?.onAlertShown(couponRedeemId)
        bottomSheet2?.dismiss()
        if (requireView() != null) {
            requireView().findViewById<TextView>(R.id.tv_coupon_hint)?.text = couponName
        }
    }

    override fun showCourseCoupons(model: CourseCouponsModel?) {
        // Nothing in this block runs when the model or its data is null; the view-count tracking
        // after it runs either way.
        model?.data?.also {
            couponApplied = true
            val label = it.label
            // A label without text hides the assigned-coupon row, but the rest of the block still
            // fills that row's child views.
            if (label?.text == null) {
                requireView().findViewById<RelativeLayout>(ViewIds.llCouponAssigned).visibility = View.GONE
            }
            // The code and redeem id come from the label; a missing label clears both to null.
            label?.apply {
                couponCode = this.text
                couponRedeemId = this.redeemId
            } ?: run {
                couponCode = null
                couponRedeemId = null
            }
            requireView().findViewById<TextView>(ViewIds.tvCouponCode).text = label?.text
            // The action text defaults to APPLY and is replaced by the label's linkText when
            // present. All text colors here fall back to #009AE0.
            var actionText = "APPLY"
            label?.apply { actionText = this.linkText ?: actionText }
            ViewUtils.setTextColor(
                requireView().findViewById<TextView>(ViewIds.tvCouponAction),
                label?.linkTextColor,
                "#009AE0"
            )
            // The secondary text and the another-coupon link are shown together when secondaryText
            // exists and hidden together otherwise.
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

            // Only the first coupon's price rows are used. For rows [a, b, c], 0..size-2 is 0..1,
            // so a and b go to the adapter and c fills the payable label. One row gives the empty
            // range 0..-1.
            it.couponsList?.getOrNull(0)?.priceDetails?.apply {
                requireView().findViewById<LinearLayout>(ViewIds.llStudentPriceDetails).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.llTutorPriceDetails).visibility = View.GONE
                val itemsData = ArrayList<CouponPriceDetail>()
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
            // The action text is captured so the listener compares against the text set now. APPLY
            // shows the coupon sheet. Anything else reports the submit button's value (0 when
            // missing) to the host and copies its text onto btn_bottom.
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
            // The submit button is also reported at once, so the host's selected value matches the
            // button text without a tap.
            it.label?.submitButton?.let { submitButton ->
                listener!!.onCourseSelected(submitButton.value ?: 0L)
                requireView().findViewById<Button>(ViewIds.btn_bottom).text = submitButton.text
            }
            // couponState becomes 1 only when both the code and the redeem id are known. Otherwise
            // both are reset to empty strings, not null, before onAlertShown receives the redeem
            // id.
            if (couponRedeemId != null && couponCode != null) {
                couponState = 1
            } else {
                couponState = 0
                couponRedeemId = ""
                couponCode = ""
            }
            listener!!.onAlertShown(couponRedeemId)
        }

        // Each call adds one to the stored view count for the course, and viewed_course_repeatedly
        // also fires once the new value is 3 or more. Example: a stored 2 becomes 3 on this call,
        // so both events fire, and each later call fires both again.
        if (presenter.shouldTrackEvents()) {
            listener?.onCouponApplied("viewed_one_course", couponApplied)
            dataManager.setCourseViewCount(courseId, dataManager.getCourseViewCount(courseId) + 1)
            if (dataManager.getCourseViewCount(courseId) >= 3) {
                listener?.onCouponApplied("viewed_course_repeatedly", couponApplied)
            }
        }
    }

    fun logCourseEvent(eventName: String, courseId: Int, courseName: String?) {
        // The map always has courseId and has courseName only when the name is non-null; the UX
        // tracker receives it under eventName.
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

    override fun onUpcomingLives(isUpdate: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        // Lists that arrive before showUpcomingBottomSheet has run are dropped, because the
        // progress bar and adapter do not exist yet.
        if (this::upcomingProgressBar.isInitialized && this::upcomingBottomSheetLiveAdapter.isInitialized) {
            upcomingProgressBar.visibility = View.GONE
            upcomingBottomSheetLiveAdapter.updateList(isUpdate, upcomingLiveModelList)
        }
    }

    fun hidePriceAnimation(flag: Boolean) {}

    fun showRestrictionsBottomSheet(videoPermissions: List<String>, previewFeatures: List<String>) {
        // Returns at once when detached from an activity. Example list: two permissions and one
        // feature give Header, Item, Item, Separator, Header, Item. An empty first list drops the
        // separator.
        val activity = activity ?: return
        bottomSheet = BottomSheetDialog(activity)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)
        val recipientsView = view.findViewById<RecyclerView>(R.id.recycler_recipients)
        recipientsView.layoutManager = LinearLayoutManager(activity)
        recipientsView.itemAnimator = DefaultItemAnimator()
        // This layout is shared with showVideoRestrictions, which shows the title and divider that
        // are hidden here.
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
        view.findViewById<TextView>(R.id.tv_done).setOnClickListener { bottomSheet?.dismiss() }
        bottomSheet?.setContentView(view)
        bottomSheet?.show()
    }

    fun animateView(view: View, startValue: Float, endValue: Float) {
        // Each animation frame writes the animated float straight into the view's rotation.
        val an = ValueAnimator.ofFloat(startValue, endValue).apply {
            duration = 250
            addUpdateListener { view.rotation = it.animatedValue as Float }
        }
        an.start()
    }

    override fun onCouponVerified(code: String, message: String?) {
        // A null message leaves the sheet open and skips the dialog. The course coupons are
        // fetched again in both cases, so showCourseCoupons redraws the coupon row.
        message?.also {
            couponDialog?.dismiss()
            showCouponAppliedDialog(code)
        }
        presenter.fetchCourseCoupons(courseId)
    }

    fun showCouponAppliedDialog(couponCode: String) {
        // The dialog is not cancelable, so it closes only through its button listener; show runs
        // only when it is not already showing.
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

    override fun onCouponSelected(couponCode: String?) {
        // Copies the chosen coupon's code into the student sheet's field, where the APPLY action
        // reads it.
        this.couponInput?.setText(couponCode)
    }

    override fun getCouponRedeemId() : String? {
        // Hands out the redeem id held by the fragment; it may be null, or empty after
        // showCourseCoupons clears it.
        return couponRedeemId
    }

    override fun getCouponState() : Int {
        // Returns 0 or 1, following the rules on the couponState field.
        return couponState
    }

    fun showResalePricing(model: ResalePricingModel) {
        // Builds the resale sheet without showing it; the tv_resale_pricing link shows it through
        // onPricingSheetClick. The price reads as the rupee symbol, a space, minPrice and /-. %%
        // prints a literal percent, so priceShare 20 gives 20%.
        bottomSheet = BottomSheetDialog(requireActivity())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_resale_pricing, null)
        view.findViewById<TextView>(R.id.tv_price).text = String.format(
            "%s %s/-",
            resources.getString(R.string.rupee_symbol), model.minPrice
        )
        view.findViewById<TextView>(R.id.tv_discount).text = String.format("%s%%", model.priceShare)

        // The description block appears only for a non-empty description.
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
     * Returns the manager coupon sheet, not the shared bottomSheet.
     */
    fun getBottomSheet(): BottomSheetDialog? = bottomSheet2

    fun openTest(model: ContentBaseModel) {
        // The test-attempt event is sent before the branch, when the presenter allows tracking.
        if (presenter.shouldTrackEvents()) AppConstants.trackEvent(
            requireContext(),
            "Test attempted OB"
        )
        // isTestNative YES opens the instructions screen with request code 69; anything else opens
        // the test URL in the web view with 70. onActivityResult acts on neither.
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

    fun downloadReceipt(url: String?) {
        // An empty or null URL ends with a toast. With the storage permission, the URL goes in a
        // nested bundle to DownloadPaymentReceiptService. Without it, code 69 is requested, and a
        // grant re-clicks ll_download_receipt, which runs onReceiptClick and this method again.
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

    fun showGoLiveCard(card: BatchDetailsModel.LiveCard?) {
        // A non-null card shows ll_live_stream_new and fills its image, text and up to two action
        // buttons; a null card hides it. bindOverview reads this visibility to decide whether to
        // bind the older live card.
        if (card != null) {
            val goLive = requireView().findViewById<View>(ViewIds.ll_live_stream_new)
            goLive.apply {
                visibility = View.VISIBLE
                val thumbnailLive = findViewById<ImageView>(R.id.iv_thumbnail_live)
                val textLive = findViewById<TextView>(R.id.tv_text_live)
                val startLive = findViewById<TextView>(R.id.tv_go_live)
                val scheduleLive = findViewById<TextView>(R.id.tv_schedule_live)
                textLive.text = card.text

                // An empty image URL hides the thumbnail; otherwise the image loads with the
                // go-live drawable as placeholder.
                if (!TextUtils.isEmpty(card.imageUrl)) {
                    thumbnailLive.visibility = View.VISIBLE
                    ViewUtils.loadImage(thumbnailLive, card.imageUrl,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live))
                } else {
                    thumbnailLive.visibility = View.GONE
                }
                // A cta1 with empty text keeps the button's previous visibility but still gets the
                // click listener; an absent cta1 hides the button. cta2 follows the same rule
                // below.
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

    fun showZoomLiveCard(card: BatchDetailsModel.LiveCard?) {
        // A non-null card shows ll_zoom_live_new and fills its image and start button; a null card
        // hides it.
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

                // ll_zoom_live is looked up on the whole fragment view, and its click opens the
                // card's cta without an eligibility check.
                requireView().findViewById<View>(ViewIds.ll_zoom_live).setOnClickListener { v ->
                    onLiveCardCtaClick(card, v)
                }
            }
        } else {
            requireView().findViewById<View>(ViewIds.ll_zoom_live_new).visibility = View.GONE
        }
    }

    override fun onPermissionResult(requestCode: Int, isPermissionGiven: Boolean) {
        // Each code retries the step that asked for the permission: 1 re-clicks ll_chat, 69
        // re-clicks ll_download_receipt, and 72 opens the stored document. A denial shows a toast
        // naming the permission needed.
        if (requestCode == 1) {
            if (!isPermissionGiven) {
                showToast("Camera and Storage permission required for Chat functionality!")
            } else {
                view!!.findViewById<LinearLayout>(ViewIds.ll_chat).performClick()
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
                content?.let { contentAdapter?.openDocument(requireContext(), it) }
            }
        }
    }

    override fun onPermissionsDone() {
        // Central reload path: socket deletions, live-class events, reloadData2 and OK results for
        // codes 112 and 104 all end here. It does nothing while the presenter is not injected.
        if (::presenter.isInitialized) {
            presenter.fetchOverview(
                courseId,
                isVisible,
                paymentState
            )
            // After the first request isVisible turns false, and setTouchDisabled(true) is called;
            // reloadData2 calls setTouchDisabled(false) just before coming here.
            isVisible = false
            setTouchDisabled(true)
        }
    }

    fun createBottomSheet() {
        // Builds the reseller coupons dialog that onShowBottomSheet opens; initHeader calls this
        // during initViews.
        bottomSheetDialog = BottomSheetDialog(requireContext())
        sheetView = layoutInflater.inflate(R.layout.reseller_coupons, null)
        bottomSheetDialog?.setContentView(sheetView!!)

        // After setContentView, the inflated view sits inside a container provided by the dialog.
        // That parent's background is cleared and its BottomSheetBehavior is fetched, and the list
        // and close button are looked up from it.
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
        // Starts hidden; onShowBottomSheet shows the dialog and expands the sheet.
        sheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        val closeButton = view.findViewById<ImageView>(R.id.button)
        closeButton.setOnClickListener { clickedView: View ->
            onDismissDialogClick(clickedView)
        }
    }

    override fun onEditClick(model: UpcomingLiveModel, position: Int) {
        // Opens the live-class editor for the class id with the MULTIPLE_COURSE source type. The
        // boolean is true when the card's flag converts to a non-zero int; a null flag gives
        // false. Result code 104 with RESULT_OK reloads the overview.
        val isAgora = model.liveCard?.isAgora
        val openAgora = isAgora != null && isAgora.toInt() != 0
        startActivityForResult(
            AgoraLiveClassesActivity.createIntent(
                requireContext(),
                AppConstants.SourceType.MULTIPLE_COURSE.value.toString(),
                model.id.toString(),
                openAgora
            ),
            104
        )
    }

    fun showLiveCard(card: BatchDetailsModel.LiveCard?) {
        if (card != null) {
            // Every child lookup goes through ll_live_stream, so ids also used in other cards,
            // such as tv_go_live, resolve inside this card.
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
            if (!TextUtils.isEmpty(card.imageUrl)) {
                ivThumbnail.visibility = View.VISIBLE
                ViewUtils.loadImage(ivThumbnail, card.imageUrl, ContextCompat.getDrawable(requireContext(),
                    R.drawable.ic_go_live
                ))
            } else {
                ivThumbnail.visibility = View.GONE
            }
            // Empty text hides the main text and an empty text2 hides the centre line, so a card
            // can show any mix of the two.
            if (!TextUtils.isEmpty(card.text)) {
                tvLiveText.visibility = View.VISIBLE
                tvLiveText.text = card.text
            } else {
                tvLiveText.visibility = View.GONE
            }
            if (card.canEdit == AppConstants.YesNo.YES.value) {
                ivDots.visibility = View.VISIBLE
            } else {
                ivDots.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(card.text2)) {
                tvCenter.visibility = View.VISIBLE
                tvCenter.text = card.text2
            } else {
                tvCenter.visibility = View.GONE
            }
            if (card.cta != null) {
                if (!TextUtils.isEmpty(card.cta.text)) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = card.cta.text
                    if (card.cta.deeplink != null) {
                        // Only deeplinks for the scheduled screen value compared here get the
                        // timed label change.
                        if (card.cta.deeplink?.screen == "AGORA_SCHEDULED") {

                            // An empty paramOne becomes "0", so toLong below has a number to
                            // parse.
                            if (TextUtils.isEmpty(
                                    card.cta.deeplink?.paramOne
                                )
                            ) card.cta.deeplink?.paramOne = "0"

                            // update the join buttons once the scheduled time is reached
                            try {
                                // paramOne is read as a time in milliseconds on the same clock as
                                // Calendar, and the delay is that time minus now. Example: a start
                                // 60000 ms away relabels the buttons in 60 s; a past start or "0"
                                // gives a negative delay, clamped to 1 ms, so the change is almost
                                // immediate. A non-numeric value throws inside the try and is
                                // logged, leaving the labels unchanged.
                                val currentTime: Long = Calendar.getInstance().timeInMillis
                                var timeDifference = card.cta.deeplink?.paramOne!!
                                    .toLong() - currentTime
                                if (timeDifference < 0) timeDifference = 1
                                Handler().postDelayed({
                                    updateJoinButtons(
                                        tvGoLive,
                                        tvLiveText
                                    )
                                }, timeDifference)
                            } catch (e: Exception) {
                                LogUtils.logException(e)
                            }
                        }
                    }
                }

                // The text button and the whole card use different handlers. The button path can
                // write paramThree for an existing session; the card path checks only that cta,
                // eligibility and deeplink are present.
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
            view!!.findViewById<View>(ViewIds.ll_live_stream)
                .setOnClickListener { view: View ->
                    onLiveCardCtaClicked(
                        card,
                        this@CourseOverviewFragment, view
                    )
                }
            // The bottom emblem shows its text with an optional icon that falls back to the clock
            // placeholder; with no emblem text, both views are hidden.
            if (card.emblem != null && !TextUtils.isEmpty(card.emblem?.text)) {
                tvBottomText.visibility = View.VISIBLE
                tvBottomText.text = card.emblem?.text
                if (!TextUtils.isEmpty(card.emblem?.iconUrl)) {
                    ivBottomText.visibility = View.VISIBLE
                    ViewUtils.loadImageWithPlaceholderRes(
                        ivBottomText,
                        card.emblem?.iconUrl,
                        R.drawable.ic_clock_time_colorsecondarytext
                    )
                } else {
                    ivBottomText.visibility = View.GONE
                }
            } else {
                tvBottomText.visibility = View.GONE
                ivBottomText.visibility = View.GONE
            }
            if (card.emblem2 != null && !TextUtils.isEmpty(card.emblem2?.text)) {
                llLabel.visibility = View.VISIBLE
                tvLabel.text = card.emblem2?.text
                // The label text color falls back to #FFFFFF.
                ViewUtils.setTextColor(
                    tvLabel, card.emblem2?.color,
                    "#FFFFFF"
                )

                // bgColor goes through Color.parseColor, which throws on a null or malformed
                // value; the catch logs the error and the background keeps its current tint.
                try {
                    ViewUtils.tintDrawable(
                        llLabel.background,
                        Color.parseColor(card.emblem2?.bgColor)
                    )
                } catch (e2: java.lang.Exception) {
                    LogUtils.logException(e2)
                }
            } else {
                llLabel.visibility = View.GONE
            }
            // The right-hand action column hides only when the card cannot be edited and has no
            // second emblem.
            if (card.canEdit != AppConstants.YesNo.YES.value && card.emblem2 == null) {
                llRightActions.visibility = View.GONE
            } else {
                llRightActions.visibility = View.VISIBLE
            }
            if (card.canEdit != AppConstants.YesNo.YES.value
                && card.canDelete != AppConstants.YesNo.YES.value && card.canStartnew != AppConstants.YesNo.YES.value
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
        // The coupon row is revealed first; what fills it depends on the role checks below.
        view!!.findViewById<RelativeLayout>(ViewIds.llCouponAssigned).visibility =
            View.VISIBLE


        // Users who can manage coupons get the manager sheet and a horizontal, paged coupon strip.
        // Students get the applied-coupon fetch and the student sheet. Any other user only sees
        // llCouponAssigned made visible.
        if (presenter.canManageCoupons()) {
            showCouponsSheet()

            presenter.fetchCoupons(
                true,
                courseId
            )

            view!!.findViewById<RecyclerView>(ViewIds.rv_coupon_display).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // The spacing comes from ayp_8dp truncated to whole pixels; the decoration is added
            // only when a context is available.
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

                        // The end of the list is on screen when the last visible position plus one
                        // equals the item count; example: 10 items with position 9 visible. The
                        // next page is requested with false only when the presenter is not loading
                        // and reports more pages.
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        val adapter = recyclerView.adapter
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
            // The applied coupon is fetched for the course; the answer comes back through
            // showCourseCoupons.
            presenter.fetchAppliedCoupon(courseId)

            // Students reach coupons through the sheet, so both inline coupon lists are hidden.
            view!!.findViewById<View>(ViewIds.couponRecyclerView).visibility = View.GONE
            view!!.findViewById<RecyclerView>(ViewIds.rv_coupon_display).visibility = View.GONE

            setupStudentCouponSheet()

            // The another-coupon link reopens the sheet through onCouponAnotherClick.
            view!!.findViewById<TextView>(ViewIds.tvAnotherCoupon).setOnClickListener { clickedView: View ->
                onCouponAnotherClick(clickedView)
            }
        }
    }

    override fun onOptionsClick(contentModel: ContentBaseModel, optionName: Boolean) {
        // The options tap on a content row goes through the same download logic as onVideoClick.
        onVideoClick(contentModel, optionName)
    }

    @SuppressLint("SetTextI18n")
    override fun bindOverview(
        overViewModel: GetOverviewModel.OverViewModel?,
        savedSelectedState: GetOverviewModel.States
    ) {
        // A successful bind swaps the no-connection view for the data view and stops and hides the
        // loading shimmer.
        ll_data_present.visibility = View.VISIBLE
        ll_no_connection.visibility = View.GONE

        // The model is stored before anything else, so later callbacks and handlers see this
        // bind's data.
        this@CourseOverviewFragment.overViewModel = overViewModel
        shimmer_view_container.stopShimmer()
        shimmer_view_container.visibility = View.GONE

        // The host receives metadata and model first. The analytics block is wrapped so that a
        // failure while building the event is logged and binding continues.
        overViewModel?.let { viewModel ->
            viewModel.overViewCourseModel?.metadata?.let { metaData ->
                listener?.onOverviewLoaded(metaData, viewModel)
                iv_featured_course.visibility =
                    if (metaData.isFeatured == AppConstants.YesNo.YES.value) View.VISIBLE else View.GONE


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

                    // totalPayableAmount is divided by 100 into a float string; example: 49900
                    // becomes 499.0.
                    viewModel.overViewCourseModel?.priceDetails?.let {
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

        // Students also send a Course Overview Click event to the UX tracker; a null name is sent
        // as the string null.
        if (presenter.isStudent())
            logCourseEvent(
                "Course Overview Click",
                courseId,
                overViewModel?.overViewCourseModel?.details?.name.toString()
            )

        // viewMode is metadata.showSignUp, or -1 without metadata. The handlers below test it with
        // isYes and, when it passes, send the user to login registration instead of acting.
        // Listeners capture it at bind time.
        val viewMode = overViewModel?.overViewCourseModel?.metadata?.showSignUp ?: -1

        // The go-live card is bound first. The older live card is bound only when
        // ll_live_stream_new did not become visible. The zoom card is bound independently of both.
        showGoLiveCard(overViewModel?.overViewCourseModel?.goLiveCard)
        if (ll_live_stream_new.visibility != View.VISIBLE) {
            showLiveCard(overViewModel?.overViewCourseModel?.liveCard)
        }
        showZoomLiveCard(overViewModel?.overViewCourseModel?.zoomLiveCard)

        isPurchased = overViewModel?.overViewCourseModel?.metadata?.isPurchased == AppConstants.YesNo.YES.value

        // The upcoming section shows when the list is non-empty. The view-more link needs more
        // than one class and isViewAllEnabled YES; example: two classes with view-all YES show the
        // link, one class hides it.
        overViewModel?.overViewCourseModel?.upcomingLiveClasses?.let { upcomingLiveClass ->
            tv_upcoming_label.text = upcomingLiveClass.text
            upcoming_sub_heading.text = upcomingLiveClass.subText

            upcomingLiveClass.upcomingLiveClasses?.let {
                ll_upcoming_new.visibility = booleanToVisibility(it.isNotEmpty())
                tv_view_more_upcoming.visibility = booleanToVisibility(
                    it.size > 1 && upcomingLiveClass.isViewAllEnabled == AppConstants.YesNo.YES.value
                )
                liveAdapter?.updateList(true, isPurchased, it)
            }
        }

        // The faculty header text and the new badge come from coownerMeta; the badge shows only
        // when isNew is exactly true.
        overViewModel?.overViewCourseModel?.coownerMeta?.let {
            tv_faculties_label.text =
                overViewModel?.overViewCourseModel?.coownerMeta?.header
            iv_faculties_new_badge.visibility =
                booleanToVisibility(overViewModel?.overViewCourseModel?.coownerMeta?.isNew == true)
        }
        // A null co-owner list hides the faculty list and its label. Otherwise the adapter is
        // cleared and refilled, so repeated binds do not stack entries.
        overViewModel?.overViewCourseModel?.coownerList.let {
            if (it == null) {
                ll_faculties_rv.visibility = View.GONE
                ll_faculties_label.visibility = View.GONE
            } else {
                facultiesAdapter?.clear()
                facultiesAdapter?.updateFaculties(requireContext(), it)
            }
        }


        val likes = overViewModel?.overViewCourseModel?.likes
        // Likes show only with a non-empty icon and a value that is non-empty and not "0". A null
        // value with an icon leaves both views as they were.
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

        // A null label hides both label views here; the next block handles a label that exists.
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
                // Non-empty colors must be strings that Color.parseColor accepts; an empty string
                // keeps the default color.
                if (label.txtColor.isNotEmpty())
                    tv_label_data.setTextColor(Color.parseColor(label.txtColor))
                if (label.bgColor.isNotEmpty())
                    tv_label_data.setBackgroundColor(Color.parseColor(label.bgColor))
            } else {
                tv_label_data.visibility = View.GONE
            }
        }

        val samplingData = overViewModel?.overViewCourseModel?.samplingLabel
        // The sampling banner needs non-empty text; its color is applied only when given.
        if (samplingData != null && samplingData.text.isNotEmpty()) {
            ll_sampling_info.visibility = View.VISIBLE
            tv_sampling_label.text = samplingData.text
            if (samplingData.txtColor.isNotEmpty())
                tv_sampling_label.setTextColor(Color.parseColor(samplingData.txtColor))
        } else {
            ll_sampling_info.visibility = View.GONE
        }

        overViewModel?.overViewCourseModel?.importInfo?.let {
            // The import banner shows for non-empty text and hides for empty text; a null
            // importInfo leaves it unchanged.
            if(it.text.isNotEmpty()) {
                ll_import_info.visibility = View.VISIBLE
                tv_import_info.text = it.text
            } else {
                ll_import_info.visibility = View.GONE
            }
        }

        // Category names and their sub-category names are joined with trailing spaces. Example:
        // category A with sub-category X and category B with none gives "A X B ". An empty result
        // hides tv_cat_sub; null categories leave it unchanged.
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

        val states = overViewModel?.overViewCourseModel?.states
        if (states == null) {
            ll_state_selection.visibility = View.GONE
        }

        // Footer cards are copied into a fresh list for the footer adapter; a null or empty list
        // hides rv_footer.
        val cardData = overViewModel?.overViewCourseModel?.cardData
        if (cardData == null) {
            rv_footer.visibility = View.GONE
        } else {
            overViewModel?.overViewCourseModel?.cardData?.let { cardData1 ->
                if (cardData1.size > 0) {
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

        // Non-empty states show the state picker and wire it to onEnquireClicked with viewMode; an
        // empty list hides it, as does a null list above.
        overViewModel?.overViewCourseModel?.states?.let {
            if (it.isNotEmpty()) {
                ll_state_selection.visibility = View.VISIBLE
                ll_state_selection.setOnClickListener {
                    onEnquireClicked(viewMode, this, it)
                }
            } else {
                ll_state_selection.visibility = View.GONE
            }
        }
        // The presenter's saved state replaces selectedState, and its label is written only for a
        // non-empty name.
        this.selectedState = savedSelectedState
        if (!TextUtils.isEmpty(this.selectedState?.name)) {
            tv_state_selected.text = "Purchasing in ${this.selectedState?.name}"
        }

        val isAvailableOnWeb =
            overViewModel?.overViewCourseModel?.details?.isAvailableOnWeb == 1
        // The web link is made visible here and not hidden, so otherwise it stays as the layout or
        // an earlier bind left it.
        if (isAvailableOnWeb) {
            ll_view_on_web.visibility = View.VISIBLE
        }

        ViewUtils.loadImage(
            iv_course_cover,
            overViewModel?.overViewCourseModel?.details?.thumbnail,
            R.drawable.course_placeholder
        )

        // With a thumbnail, the cover's foreground overlay is removed; without one, the course
        // name is written on the cover.
        if (!TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.thumbnail)) {
            layout_iv_cover.foreground = null
        } else {
            tv_cover_course_name.text = overViewModel?.overViewCourseModel?.details?.name
        }
        tv_course_name.text = overViewModel?.overViewCourseModel?.details?.name
        listener?.onTitleChanged(overViewModel?.overViewCourseModel?.details?.name)

        // No share URL hides both share entry points. Otherwise the URL is kept in copyText and
        // the share buttons and the coupon view-all link are wired.
        if (TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.shareUrl)) {
            ll_share_btn.visibility = View.GONE
            ll_share_course.visibility = View.GONE
        } else {
            copyText = overViewModel?.overViewCourseModel?.details?.shareUrl
            ll_share_btn.visibility = View.VISIBLE
            ll_share_btn.setOnClickListener { onShareClick(overViewModel) }
            tv_emblem_viewAllCoupons.setOnClickListener { onShowBottomSheet(this, it) }
            ll_share_course.setOnClickListener { onDefaultShareClicked(overViewModel, this, it) }
        }

        if (TextUtils.isEmpty(overViewModel?.overViewCourseModel?.details?.shareStatus)) {
            tv_share_status.visibility = View.GONE
        } else {
            tv_share_status.visibility = View.VISIBLE
            tv_share_status.text =
                overViewModel?.overViewCourseModel?.details?.shareStatus
        }

        // courseExpiresAt wins over duration. When it is present, it is converted from the GMT Z
        // format to day-month-year and labelled Expires At.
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
            // The read-more link appears only when the description is trimmed shorter than its
            // full length, and its label follows isCollapsed.
            if (tv_course_desc.trimLength < tv_course_desc.originalLength)
                tv_read_more.visibility = View.VISIBLE
            else
                tv_read_more.visibility = View.GONE

            if (tv_course_desc.isCollapsed())
                tv_read_more.text = "Read More"
            else
                tv_read_more.text = "Read Less"

            tv_read_more.setOnClickListener {
                onReadMoreClicked(viewMode, this, it)
            }
        }

        // The resources row routes through onTutorSectionClicked, so guests go to login and others
        // trigger the host's onEnrolled.
        ll_resources.setOnClickListener { onTutorSectionClicked(viewMode, this, it) }

        // Guests see the sign-up prompt without the arrow. The content button still calls
        // onAllContentClick, which sends guests to login.
        if (isYes(viewMode)) {
            viewContentText.text = "Sign up to see course contents"
            viewContentArrow.visibility = View.GONE
        }

        btn_view_content.setOnClickListener { onAllContentClick(viewMode, overViewModel) }

        when {
            // Resource tiles: any null count leaves the tiles as they are. All zero or all
            // positive shows all three; a mix hides only the tiles at zero. Example: 5 videos, 0
            // files and 2 tests hide file_layout alone.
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


        // Each count prints above its noun; example: 5 videos give "5", a line break, then
        // "Videos".
        tv_num_videos.text =
            String.format("%d\nVideos", overViewModel?.overViewCourseModel?.resources?.videos)
        tv_num_files.text =
            String.format("%d\nFiles", overViewModel?.overViewCourseModel?.resources?.files)
        tv_num_tests.text =
            String.format("%d\nTests", overViewModel?.overViewCourseModel?.resources?.tests)

        val videoRestrictionModel = overViewModel?.overViewCourseModel?.videoRestrictionModel
        val samplingDataModel = overViewModel?.overViewCourseModel?.samplingData
        // && binds tighter than ||. The icon therefore shows when web video is allowed or
        // restricted and there are restriction texts, or when sampling is enabled with its hint on
        // and a non-empty hint text.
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
                videoRestrictionModel
            )
        }


        val videoDisclaimerModel = overViewModel?.overViewCourseModel?.videoDisclaimerModel
        // The disclaimer row is for students only and needs a disclaimer model.
        val showDisclaimer = videoDisclaimerModel != null && presenter.isStudent()
        ll_student_video_restriction.visibility = booleanToVisibility(showDisclaimer)
        ll_student_video_restriction.setOnClickListener {
            onVideoDisclaimerClick(
                showDisclaimer,
                videoDisclaimerModel
            )
        }


        // Without a creator, the faculty block and its label are hidden; with one, name, institute
        // and phone are filled and the phone tap dials it.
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
            tv_faculty_mobile.setOnClickListener { onResellerCallClick(overViewModel, it) }


            // The permissions link shows when the creator has at least one shared permission. Its
            // text follows canEditPermissions, and its tap opens onViewPermissionsClick.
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
                        onViewPermissionsClick(overViewModel, it)
                    }
                } else {
                    tv_view_permissions.visibility = View.GONE
                }
            } ?: run {
                tv_view_permissions.visibility = View.GONE
            }
        }
        // The price section has three cases. isPreview NO shows the unpurchased breakdown.
        // Otherwise, resale pricing plus a non-null isPriceDetails shows the reseller preview.
        // Anything else falls to the unpurchased breakdown again, whose T&C tap skips the
        // analytics map.
        if (overViewModel?.overViewCourseModel?.priceDetails == null) {
            ll_un_purchased.visibility = View.GONE
            ll_price_preview.visibility = View.GONE
        } else {

            if (overViewModel.overViewCourseModel?.priceDetails != null && overViewModel.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNo.NO.value) {
                ll_un_purchased.visibility = View.VISIBLE
                ll_price_preview.visibility = View.GONE
                // Prices use two decimals after the rupee symbol; example: coursePrice 499 prints
                // as 499.00.
                val coursePrice = overViewModel.overViewCourseModel?.priceDetails?.coursePrice
                val discount = overViewModel.overViewCourseModel?.priceDetails?.discount
                val handlingCharge = overViewModel.overViewCourseModel?.priceDetails?.handlingCharges
                tv_price.text = String.format(
                    "%s%.2f",
                    getString(R.string.rupee_symbol),
                    coursePrice
                )


                // A zero or missing discount hides its row. Handling charges show only when
                // positive, though their text is set either way.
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
                tv_internet_handling_charges.text =
                    String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharge)


                // Students see totalPayableAmount and everyone else sees totalAmount, both in
                // hundredths, so 49900 prints as 499.00. For non-students, a totalAmount of -1
                // hides the whole price details block.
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

                // The clickable part of the T&C resource is the fixed range from 40 up to 59, end
                // exclusive. If the resource string is shorter, setSpan throws, the catch logs it,
                // and tv_t_c keeps its previous text.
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
                                    // The T&C tap logs the course id and name before opening the
                                    // T&C URL.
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

                // A price breakup takes precedence over resale pricing. Either one builds its
                // sheet now, and the link shows it later through onPricingSheetClick.
                if (overViewModel.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                    tv_resale_pricing.visibility = View.VISIBLE
                    tv_resale_pricing.text = "Pricing Breakup"
                    overViewModel.overViewCourseModel?.priceDetails?.priceBreakup?.let {
                        showPriceBreakup(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener { onPricingSheetClick(it) }
                } else if (overViewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                    tv_resale_pricing.visibility = View.VISIBLE
                    tv_resale_pricing.text = "Resale Pricing"
                    overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.let {
                        showResalePricing(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener { onPricingSheetClick(it) }
                } else {
                    tv_resale_pricing.visibility = View.GONE
                }
            } else if (overViewModel.overViewCourseModel?.priceDetails?.resalePricing != null && overViewModel.overViewCourseModel?.priceDetails?.isPriceDetails != null) {
                ll_price_preview.visibility = View.VISIBLE
                ll_un_purchased.visibility = View.GONE

                // isPriceEditable 1 switches the caption to the minimum-price wording.
                if (overViewModel.overViewCourseModel?.metadata != null && overViewModel.overViewCourseModel?.metadata?.isPriceEditable == 1) {
                    tvResellerText.text = "Minimum course price you can sell this for"
                } else {
                    tvResellerText.text = "Course price for your students"
                }
                // The minimum price prints after the rupee symbol as given, and resellerShare gets
                // a literal percent sign.
                tv_min_course_value.text = String.format(
                    "%s%s", getString(R.string.rupee_symbol),
                    overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.resellerMinimumPrice
                )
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
                        // The resale T&C span covers characters 30 up to 50. The checkbox starts
                        // checked, which onAddToMyCourseClicked requires before adding the course.
                        t_c.setSpan(clickable, 30, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        cb_resale_t_c.isChecked = true
                        cb_resale_t_c.text = t_c
                        cb_resale_t_c.movementMethod = LinkMovementMethod.getInstance();
                        cb_resale_t_c.highlightColor = Color.TRANSPARENT;
                    } catch (e: Exception) {
                        ResourceUtils.logException(e)
                    }
                }

                // The resale price rows need isPriceDetails YES and both course price and
                // discount. A zero discount hides only the discount row.
                if (overViewModel.overViewCourseModel?.priceDetails != null && overViewModel.overViewCourseModel?.priceDetails?.isPriceDetails == AppConstants.YesNo.YES.value) {
                    ll_resale_price.visibility = View.VISIBLE
                    val coursePrice = overViewModel.overViewCourseModel?.priceDetails?.coursePrice
                    val discount = overViewModel.overViewCourseModel?.priceDetails?.discount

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

                // Same breakdown as the isPreview NO branch, except that the handling-charge row's
                // visibility is not changed here, only its text.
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
                        showPriceBreakup(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener { onPricingSheetClick(it) }
                } else if (overViewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                    tv_resale_pricing.visibility = View.VISIBLE
                    tv_resale_pricing.text = "Resale Pricing"
                    overViewModel.overViewCourseModel?.priceDetails?.resalePricing?.let {
                        showResalePricing(
                            it
                        )
                    }
                    tv_resale_pricing.setOnClickListener { onPricingSheetClick(it) }
                } else {
                    tv_resale_pricing.visibility = View.GONE
                }
            }
        }

        // With no payment summary, the price list adapter is created, guests get the guest price
        // rows, and the coupon section is set up. With a summary, the paid amount, purchase date
        // and receipt download are shown instead.
        overViewModel?.overViewCourseModel?.paymentSummary.let {
            if (it == null) {
                ll_payment_summary.visibility = View.GONE

                // The adapter must exist before showGuestPriceDetails and updateCouponSection,
                // because they and the coupon callbacks they lead to push rows into
                // priceDetailsAdapter.
                rvPriceDetails.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val priceDetails = ArrayList<CouponPriceDetail>()
                priceDetailsAdapter = CouponPriceAdapter(priceDetails)
                rvPriceDetails.adapter = priceDetailsAdapter

                if (isYes(viewMode)) {
                    showGuestPriceDetails()
                }
                updateCouponSection()

            } else {
                ll_payment_summary.visibility = View.VISIBLE
                // The amount is appended as-is after the rupee symbol, without decimal formatting.
                tv_amount_paid.text =
                    getString(R.string.rupee_symbol) + overViewModel?.overViewCourseModel?.paymentSummary?.amount
                val receiptDate = overViewModel?.overViewCourseModel?.paymentSummary?.receiptDate
                // The purchase date is written only when receiptDate is non-empty, converted from
                // the GMT Z format.
                if (!TextUtils.isEmpty(receiptDate))
                    tv_date_purchased.text = FormatUtils.convertDate(
                        receiptDate,
                        getString(R.string.date_format_Z_gmt),
                        getString(R.string.date_format_date_month_year)
                    )

                ll_download_receipt.setOnClickListener { onReceiptClick(overViewModel!!, it) }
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
            // The chat user is captured here for the listener, which is what makes the !! in
            // onTalkToTutorClicked hold.
            val chatUser = overViewModel.overViewCourseModel?.chatUser
            ll_chat.setOnClickListener {
                onTalkToTutorClicked(
                    viewMode,
                    this,
                    overViewModel,
                    chatUser,
                    it
                )
            }
        }

        // The free-content preview keeps the first three items; example: five items keep indexes 0
        // to 2, and showViewAll becomes true for the toggle.
        overViewModel?.overViewCourseModel?.freeContent?.let { item ->
            if (item.size > 0) {
                var freeContent = ArrayList<Any?>()

                if (item.size > 3) {
                    for (i in 0..2)
                        freeContent.add(item[i])
                } else {
                    freeContent.addAll(item)
                }

                // A new adapter is built on each bind with the purchase flag, the tutor flag and
                // the metadata id (0 when missing), and it receives the download tracker.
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
                // The container tap opens and closes the list through onFreeContentToggled.
                llFreeContentContainer.setOnClickListener {
                    onFreeContentToggled(
                        this,
                        item.size > 3,
                        it
                    )
                }
            }
        }

        // Tutor bottom action, first match wins. isResellerUpdated 0 gives Set Selling Price; then
        // isPublished 0 gives Publish Course; then a preview price gives Add to my Course;
        // otherwise the footer actions replace the bottom button.
        if (presenter.isTutor()) {
            tv_label_amount_payable.text = "Student pay"

            if (overViewModel != null && overViewModel.overViewCourseModel?.metadata != null && overViewModel.overViewCourseModel?.metadata?.isResellerUpdated == 0) {
                ll_bottom_btn.visibility = View.VISIBLE
                llFooterActionContainer.visibility = View.GONE
                btn_bottom.text = "Set Selling Price"
                btn_bottom.setOnClickListener { onTutorTapped(this, it) }
            } else {
                if (overViewModel != null && overViewModel.overViewCourseModel?.metadata != null && overViewModel.overViewCourseModel?.metadata?.isPublished == 0) {
                    ll_bottom_btn.visibility = View.VISIBLE
                    llFooterActionContainer.visibility = View.GONE
                    btn_bottom.text = "Publish Course"
                    btn_bottom.setOnClickListener {
                        onPublishClicked(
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
                            onAddToMyCourseClicked(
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
            // The recommend row logs and opens the recommendation screen through
            // bindRecommendClick.
            llRecommendCourse.setOnClickListener { bindRecommendClick(overViewModel, it) }
        } else {
            // Students get the header actions with their own share button, the like toggle and
            // possibly a buy button.
            tv_label_amount_payable.text = "You pay"
            llFooterActionContainer.visibility = View.GONE
            llHeaderActionContainer.visibility = View.VISIBLE
            ll_share_btn_header.setOnClickListener { onWhatsAppShareClicked(overViewModel, this, it) }

            if (overViewModel != null && overViewModel.overViewCourseModel?.metadata != null) {
                val isLiked = overViewModel.overViewCourseModel?.metadata?.isLiked
                // isLiked -1 leaves the like button unwired. 1 gives the unlike style, and any
                // other value gives the like style.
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
                        onLikeClick(
                            viewMode,
                            overViewModel,
                            overViewModel.overViewCourseModel?.metadata!!
                        )
                    }
                }
            }

            // The buy button needs a preview price with totalPayableAmount above 0. The host then
            // gets that amount and the recommended-course flag through setLoading, and an
            // end-session card, when present, opens the trial purchase sheet at once.
            if (overViewModel?.overViewCourseModel?.priceDetails != null && overViewModel.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNo.YES.value) {
                ll_bottom_btn.visibility = View.VISIBLE

                if (overViewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount > 0L) {
                    listener!!.onCourseSelected(overViewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount)

                    listener!!.setLoading((overViewModel.overViewCourseModel?.metadata?.isRecommendedCourseAvailable ?: 0) == AppConstants.YesNo.YES.value)
                    overViewModel.overViewCourseModel?.endSessionCard.let {
                        if(it != null){
                            showVideoPurchaseSheet(it, viewMode)
                        }
                    }

                    btn_bottom.setOnClickListener { clicked -> onBuyNowClicked(this, viewMode, clicked) }

                } else {
                    ll_bottom_btn.visibility = View.GONE
                }

            } else {
                ll_bottom_btn.visibility = View.GONE
            }
        }

    }

    override fun onItemClick(contentBaseModel: ContentBaseModel) {
        // Opens the content detail screen with request code 6008; onActivityResult does not act on
        // it.
        startActivityForResult(Intent(requireContext(), ContentActivity::class.java).apply {
            putExtra("PARAM_IS_DETAIL_VIEW", true)
            putExtra("PARAM_AMOUNT", listener?.getAmount())
            putExtra("PARAM_TITLE", contentBaseModel.name)
            putExtra("PARAM_CONTENT_MODEL", contentBaseModel)
            putExtra("PARAM_COURSE_ID", courseId)
        }, 6008)

    }

    fun reloadData2() {
        // Touch is re-enabled just before onPermissionsDone disables it again and requests the
        // overview.
        setTouchDisabled(false)
        onPermissionsDone()
    }

    override fun showCoupons(shouldPutInMemory: Boolean, courseCoupons: CourseCouponsModel?) {
        // Loading is switched off first. shouldPutInMemory true is a first fill of labels,
        // listeners and list; false sends a further page to updateCoupons.
        presenter.setLoading(false)

        courseCoupons?.let {
            if (presenter.isTutor()) {
                if (shouldPutInMemory) {
                    it.data?.also { couponData ->
                        couponData.label?.also {

                            // A tutor label without text hides the coupon row; otherwise image,
                            // code and action text are filled, with #da4d26 as the default link
                            // color.
                            if (it.text == null) {
                                view?.findViewById<RelativeLayout>(ViewIds.llCouponAssigned)!!.visibility = View.GONE
                            } else {

                                view?.findViewById<ImageView>(ViewIds.ivCouponImage).loadImage(it.image, R.drawable.ic_promo_code_tag)
                                view?.findViewById<TextView>(ViewIds.tvCouponCode)!!.text = it.text
                                view?.findViewById<TextView>(ViewIds.tvCouponAction)!!.text = it.linkText

                                view?.findViewById<TextView>(ViewIds.tvCouponAction).setTextColorOrDefault(it.linkTextColor, "#da4d26")

                            }
                        }
                    }


                    it.data?.also { couponData ->
                        couponData.couponsList?.let { couponList ->

                            if (couponList.size == 1) {
                                // With exactly one coupon, the strip is filled only when that
                                // entry has a coupon object. When the strip adapter was never
                                // created, the strip is hidden.
                                couponDisplayAdapter?.run {
                                    couponList[0].coupon?.let {
                                        this.setCoupons(couponList)
                                    }
                                } ?: run {
                                    view?.findViewById<RecyclerView>(ViewIds.rv_coupon_display)!!.run {
                                        visibility = View.GONE
                                    }
                                }
                            } else {
                                couponDisplayAdapter?.setCoupons(couponList)
                            }

                            // Worked example: four rows put indexes 0, 1 and 2 in the list through
                            // 0 until 3, and index 3 fills the payable label and amount.
                            couponList[0].priceDetails?.let { couponsPriceDetail ->
                                view?.findViewById<LinearLayout>(ViewIds.llStudentPriceDetails)!!.visibility = View.VISIBLE
                                view?.findViewById<LinearLayout>(ViewIds.llTutorPriceDetails)!!.visibility = View.GONE

                                // All entries but the last go to the list; the last one is the payable total
                                val arrayList = ArrayList<CouponPriceDetail>()
                                (couponsPriceDetail.size - 1).let { it ->
                                    (0 until it).forEach {
                                        arrayList.add(couponsPriceDetail[it])
                                    }
                                }
                                val couponPriceDetail = couponsPriceDetail[couponsPriceDetail.size - 1]

                                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayable)!!.text = couponPriceDetail.label
                                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayableAmount)!!.text = couponPriceDetail.value
                                priceDetailsAdapter?.updatePriceDetails(arrayList)
                            }
                        }
                    }

                } else {
                    couponDisplayAdapter?.updateCoupons(it.data?.couponsList)
                }

            } else if(presenter.isStudent()){
                if (shouldPutInMemory){
                    // On a student first fill, the edit bar shows unless inVisibleCouponCount is
                    // 0. The field gets the label's code with the cursor at its end, and the
                    // action link's text and color (default #989898) come from the label.
                    bottomBar?.visibility = booleanToVisibility(it.data?.inVisibleCouponCount != 0)
                    couponHeading?.text = it.data?.label?.text
                    couponInput?.setText(it.data?.label?.code)
                    couponInput?.setSelection(it.data?.label?.code?.length ?: 0)
                    titleView?.text = it.data?.label?.linkText
                    titleView?.setTextColorOrDefault(it.data?.label?.linkTextColor,"#989898")

                    // The action link runs onCouponActionClick, which decides between APPLY and
                    // REMOVE from the link's current text.
                    titleView?.let { textView ->
                        textView.setOnClickListener { clickedView ->
                            onCouponActionClick(textView, it, clickedView)
                        }
                    }

                    // The watcher receives the code as it stood on arrival; a null code becomes
                    // the string "null" through toString.
                    val couponCodeText = it.data?.label?.code.toString()

                    titleView?.let { textView ->
                        couponInput?.addTextChangedListener(CouponCodeWatcher(couponCodeText, textView, it, this))
                    }


                    // The list is set only after setupStudentCouponSheet has built the sheet.
                    if (couponDialog != null) {
                        couponAdapter?.setCoupons(it.data?.couponsList)
                    }

                }else if (couponDialog != null){
                    couponAdapter?.updateCoupons(it.data?.couponsList)
                }
            }
        }
    }

    fun setupStudentCouponSheet() {
        // Builds the student coupon sheet and keeps references to its bar, heading, input and
        // action link for showCoupons; the dialog is not shown here.
        couponDialog = BottomSheetDialog(requireContext())
        @SuppressLint("InflateParams")
        val dialogView = layoutInflater.inflate(R.layout.coupon_bottom_overview_student, null)
        couponDialog?.setContentView(dialogView)

        bottomBar = dialogView.findViewById(R.id.ll_edit_coupon_code)
        couponHeading = dialogView.findViewById(R.id.tvStudentBSHeading)
        couponInput = dialogView.findViewById(R.id.couponCodeStudent)
        titleView = dialogView.findViewById(R.id.couponActionStudent)

        dialogView.findViewById<ImageView>(R.id.ivBottomSheetClose).setOnClickListener {
            onShareDialogDismissed(this, it)
        }

        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerStudentBottomSheet)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        couponAdapter = CouponSelectionHandler(ArrayList(), this)
        recyclerView?.adapter = couponAdapter
    }

    override fun onUpcomingClick(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // Opens the upcoming class's cta deeplink when present; otherwise nothing happens.
        upcomingLiveModel.liveCard?.cta?.deeplink?.let {
            DeeplinkHandler.openDeeplink(requireContext(), it, null)
        }
    }

    override fun onDocumentClick(contentBaseModel: ContentBaseModel) {
        if(presenter.isStudent()) {
            logEvent(context, "File click student")
        }
        // An empty or null URL shows an invalid-url toast instead of opening the viewer.
        if (!contentBaseModel.url.isNullOrEmpty()) {
            startActivity(Intent(context, PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", contentBaseModel.url))
        } else {
            showToast("Invalid url.")
        }
    }

    fun showGuestPriceDetails() {
        // Uses the first coupon entry of the guest price data. The last row fills the payable
        // label and is then removed from the model's own list before the rest go to the adapter.
        // Example: rows [a, b, c] show c as payable and leave [a, b] in the model. A submit button
        // relabels btn_bottom, shows the price details and hides the promo-code row.
        overViewModel?.overViewCourseModel?.priceDetailsForGuest?.also { guestData ->

            guestData.couponsList?.get(0)?.priceDetails?.also {
                view?.findViewById<LinearLayout>(ViewIds.llStudentPriceDetails)!!.visibility = View.VISIBLE
                val couponPriceDetail = it[it.size - 1]
                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayable)!!.text = couponPriceDetail.label
                view?.findViewById<TextView>(ViewIds.tvStudentAmountPayableAmount)!!.text = couponPriceDetail.value
                it.remove(it.last())
                priceDetailsAdapter?.updatePriceDetails(it)
            }


            guestData.label?.also {
                it.submitButton?.also {
                    view?.findViewById<Button>(ViewIds.btn_bottom)!!.text = it.text
                    view?.findViewById<LinearLayout>(ViewIds.ll_price_details)!!.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(ViewIds.ll_promo_code)!!.visibility = View.GONE
                }
            }
        }
    }

    override fun applyCoupon(couponsModel: CouponsModel) {
        // A null coupon or code does nothing; otherwise the code is applied with the current
        // redeem id.
        couponsModel.coupon?.code?.let { code -> presenter.applyCouponCode(code, courseId, couponRedeemId) }
    }

    override fun showNoConnection(message: String?) {
        // Hides the data view and shows the no-connection view with the message; btn_retry, wired
        // in initHeader, asks the host to retry.
        view?.findViewById<LinearLayout>(ViewIds.ll_data_present)!!.visibility = View.GONE

        view?.findViewById<LinearLayout>(ViewIds.ll_no_connection)!!.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.tv_no_connection_msg)!!.text = message
    }


    override fun onFacultyClick(facultiesInfoModel: FacultiesInfoModel) {
        // Only id -11 starts CourseFacultiesActivity, in add mode, under request code 112. Other
        // ids are ignored.
        when (facultiesInfoModel.id) {
            -11       ->   startActivityForResult(Intent(context, CourseFacultiesActivity::class.java).apply {
                putExtra("param_course_id", courseId)
                putExtra("param_add_faculty", true)
            }, 112)
        }
    }

    override fun onTestClick(contentBaseModel: ContentBaseModel, isAnalyticsTest: Boolean) {
        // With totalAttempts -1, a missing score opens the test and a score opens stats.
        // Otherwise, once an attempt is used (remaining below total), tutors open the test and
        // others see stats; with none used, the test opens. Example: total 3 with 2 remaining
        // sends a student to stats.
        if (contentBaseModel.totalAttempts == -1) {
            if (contentBaseModel.scoredMarks == null) {
                openTest(contentBaseModel)
            } else {
                openTestStats(contentBaseModel)
            }
        } else {
            if (contentBaseModel.numberOfAttemptsRemaining < contentBaseModel.totalAttempts) {
                if (presenter.isTutor()) {
                    openTest(contentBaseModel)
                } else {
                    openTestStats(contentBaseModel)
                }
            } else {
                openTest(contentBaseModel)
            }
        }
    }


    /*=====================Dummy data adaptor==========================================*/
    fun showCouponsSheet() {
        // Builds the manager coupon sheet held in bottomSheet2 from fixed list entries; its button
        // closes it through getBottomSheet.
        bottomSheet2 = BottomSheetDialog(requireContext())
        @SuppressLint("InflateParams")
        val dialogView = layoutInflater.inflate(R.layout.coupon_bottom_overview, null)
        bottomSheet2?.setContentView(dialogView)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recycler_availableCoupons)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val couponsList = ArrayList<CouponItem2>()
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))
        couponsList.add(CouponItem2("Rs 800 Off", "New Year Discount", "Valid till Jan 21, 2020", "NEW800", "REMOVE"))

        val couponsAdapter = CouponOverviewAdapter(couponsList)
        recyclerView?.adapter = couponsAdapter
        dialogView.findViewById<Button>(R.id.button).setOnClickListener {
            onBottomDialogDismissed(this, it)
        }
    }


    fun setSelectedState(state: GetOverviewModel.States) {
        this.selectedState = state
        // The label is updated only for a non-empty name; the state is stored either way.
        if (state.name.isNotEmpty()) {
            view?.findViewById<TextView>(ViewIds.tv_state_selected)!!.text = "Purchasing in ${state.name}"

        }
    }

    fun showVideoPurchaseSheet(card: GetOverviewModel.EndSessionCard, flowType: Int) {
        val activity = this.activity ?: return
        // An earlier sheet in bottomSheet is cancelled before the field is replaced.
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

        // A missing price or discount counts as 0.
        val price = (card.price ?: 0f).toFloat()
        val discount = (card.discount ?: 0f).toFloat()

        tvHandlingCharges.visibility = booleanToVisibility(isNotNullOrEmpty(card.handlingChargesText))
        tvHandlingCharges.text = card.handlingChargesText ?: ""

        // The original price shows as a whole number with a strike-through. The strike is removed
        // when there is no discount, which also hides the discounted price and percent.
        tvPrice.text = String.format("%s %s/-", getString(R.string.rupee_symbol), price.toInt().toString())
        tvDiscountedPrice.visibility = booleanToVisibility(discount != 0f)
        tvDiscount.visibility = booleanToVisibility(discount != 0f)
        tvPrice.paintFlags = tvPrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        if(discount == 0f) tvPrice.paintFlags = tvPrice.paintFlags.and(
                Paint.STRIKE_THRU_TEXT_FLAG.inv())

        // Worked numbers: price 1000 and discount 250 give the rupee symbol, 750.0 and /- as the
        // discounted text, and 25.0% OFF. With discount 0 the percent reads 0.0, or NaN for price
        // 0, but that view is hidden.
        tvDiscountedPrice.text = String.format("%s %s/-", getString(R.string.rupee_symbol), price - discount)
        tvDiscount.text = String.format("%.1f%% OFF", discount / price * 100)

        tvSubtitle.text = card.text
        btnPurchase.text = card.buttonText

        // The coupon card shows only with a bottom drawer footer, whose emblem text color falls
        // back to #FFFFFF.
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

        // Buying from this sheet goes through onBuyNowClicked with the flow flag from
        // bindOverview, so guests are sent to login.
        btnPurchase.setOnClickListener { onBuyNowClicked(this, flowType, it) }
        closeIcon.setOnClickListener { dismissBottomSheet(bottomSheet!!) }
        bottomSheet?.setContentView(bottomSheetView)
        bottomSheet?.show()
    }

    override fun startLiveSession(liveSession: LiveSession, isHost: Boolean) {
        // Copies LiveSession fields one by one into extras for GoLiveActivity.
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

    override fun initViews(view: View) {
        // courseId must be set before any fetch or listener below uses it.
        this.courseId = requireArguments().getInt("PARAM_COURSE_ID")
        initHeader()

        couponSubject = PublishSubject.create()
        disposables = CompositeDisposable()
        // Both application streams subscribe on the io scheduler and deliver on the main thread.
        // Socket events go to presenter.syncStatusToLocal and bus events to
        // presenter.handleLiveClassUpdate; errors are only logged, and both subscriptions end in
        // onDestroy.
        disposables?.add((app as ValmeraApplication).socketEvents.toObservable().subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ presenter.syncStatusToLocal(it) }) { ignoreDownloadError(it) })
        disposables?.add((app as ValmeraApplication).bus.toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ presenter.handleLiveClassUpdate(it) }) { ignoreUpdateError(it) })

        // The host is asked to refresh at once; the !! requires onAttach to have set the listener.
        listener!!.onRefresh()
        initFooterList()

        rv_faculties.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tv_view_all_faculties.setOnClickListener { onViewFacultiesClicked(this, it) }
        facultiesAdapter = FacultiesAdapter(this)
        rv_faculties?.adapter = facultiesAdapter

        // The tab indicator follows upcoming_view_pager, whose adapter gets the user type from the
        // data manager.
        upcoming_tab_layout?.setupWithViewPager(upcoming_view_pager, true)
        liveAdapter = UpcomingLiveAdapter(requireContext(), this, presenter.dataManager.getUserType())
        upcoming_view_pager?.adapter = liveAdapter
        tv_view_more_upcoming.setOnClickListener { onEnrollClicked(this, it) }

    }

    fun setupViews(view: View) {
        // Runs from onCreateView. It binds views, injects dependencies, attaches the presenter and
        // takes the download tracker from the application; injection has to happen here, before
        // initViews or any presenter call.
        setUnbinder(ButterKnife.bind(this, view))
        component?.inject(this)
        presenter.onAttach(this)
        setParentView2(view as ViewGroup)
        downloadTracker = (activity?.application as ValmeraApplication).downloadTracker
    }

    fun shareCourse(courseName: String?) {
        // The analytics event is sent even when copyText is empty; only the share itself is
        // skipped.
        val keyValMap = HashMap<String, Any>()
        keyValMap["courseId"] = courseId
        keyValMap["courseName"] = courseName.toString()
        if (presenter.isStudent()) {
            keyValMap["ACTION"] = "Send Whatsapp Student"
            EventLogger.logStudentEvent(requireContext(), "Share course click student")
        } else if (presenter.isTutor()) {
            keyValMap["ACTION"] = "Send Whatsapp Tutor"
            EventLogger.logTutorEvent(requireContext(), "Share course click tutor")
        }
        getCourseStatus()?.let {
            keyValMap["courseStatus"] = it
        }
        AnalyticsTracker.logEvent(requireContext(), keyValMap)
        if (!TextUtils.isEmpty(copyText)) {
            ShareHelper.getInstance().shareCourse(isJoinEnabled, courseName, copyText, requireContext())
        }
    }

    fun showLiveCardSheet(liveCard: BatchDetailsModel.LiveCard) {
        // With showRechargeButton 1, the sheet offers recharge and a later option; otherwise it
        // shows a single OK button. Both buttons lead to onLiveCardActionClick or a plain dismiss,
        // and recharge opens only for 1.
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btnPurchase: Button = view.findViewById(R.id.btn_purchase)
        val btnGoBack: TextView = view.findViewById(R.id.btn_go_back)
        val tvTitle: TextView = view.findViewById(R.id.title_tv)
        val tvDescription: TextView = view.findViewById(R.id.description_tv)

        tvTitle.text = getString(R.string.live_classes)
        tvDescription.text = liveCard.eligibilityText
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

        btnGoBack.setOnClickListener { dismissBottomSheet(bottomSheetDialog) }
        btnPurchase.setOnClickListener { onLiveCardActionClick(liveCard, bottomSheetDialog) }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    fun showVideoRestrictions(item: MutableList<GetOverviewModel.OverviewRestrictionInfoModel>) {
        // Each restriction model becomes a header followed by its texts numbered from 1; example:
        // texts [x, y] become items 1 and 2.
        val activity = this.activity ?: return
        bottomSheet = BottomSheetDialog(activity)
        val bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)
        bottomSheetView.findViewById<TextView>(R.id.tv_video_restriction_title).visibility = View.VISIBLE
        bottomSheetView.findViewById<View>(R.id.divider_video_restriction).visibility = View.VISIBLE

        val recipientList = bottomSheetView.findViewById<RecyclerView>(R.id.recycler_recipients)
        recipientList.layoutManager = LinearLayoutManager(activity)
        recipientList.itemAnimator = DefaultItemAnimator()

        val items: ArrayList<Any> = arrayListOf()

        if (item.isNotEmpty()) {
            item.forEach { restrictionInfo ->
                items.add(RecipientHeader(restrictionInfo.subHeading, false))
                restrictionInfo.textList?.let { restrictions ->
                    restrictions.forEachIndexed { i, it ->
                        items.add(RecipientItem(it, i + 1))
                    }
                }
            }
        }

        val recipientListAdapter = RecipientListAdapter(items)
        recipientList.adapter = recipientListAdapter

        bottomSheetView.findViewById<TextView>(R.id.tv_done).setOnClickListener { onDismissSheetClick(it) }

        bottomSheet?.setContentView(bottomSheetView)
        bottomSheet?.show()
    }

    override fun onCouponRemoved(coupon: String, couponId: String?) {
        // A null couponId skips the toast and dismissal; the course details are requested again in
        // both cases.
        if (couponId != null) {
            couponDialog?.dismiss()
            showToast("Coupon removed")
        }
        presenter.getCourseDetails(courseId)
    }

    override fun onDownloadDocument(activity: Context, item: ContentBaseModel) {
        // The item is kept so that a permission grant for code 72 can open it.
        this.content = item
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            contentAdapter?.openDocument(activity, item)
        else requestPermissions(72, *presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only faculty (112) and live-class editor (104) results with RESULT_OK trigger a reload;
        // every other code is ignored here.
        when {
            requestCode == 112 && resultCode == Activity.RESULT_OK -> onPermissionsDone()
            requestCode == 104 && resultCode == Activity.RESULT_OK -> onPermissionsDone()
            else -> Unit
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity becomes the listener; any other context fails the attach with an
        // exception.
        if (context is OverviewListener) listener = context else throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }

    /**
     * Inflates the layout and runs setupViews on it before returning the same view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_course_overview, container, false)!!.let { view -> setupViews(view).let { view } }

    override fun onDestroy() {
        // The presenter is detached and the stream subscriptions disposed before the base
        // teardown.
        presenter.onDetach()
        disposables?.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // Marks the pause so the next onResume reloads, and stops the shimmer.
        isPaused = true
        shimmer_view_container.stopShimmer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Coming back after a pause reloads the screen data
        if (isPaused) {
            reloadData()
            isPaused = false
        }
        // The shimmer restarts on each resume; bindOverview stops and hides it when data arrives.
        shimmer_view_container.startShimmer()
    }

    override fun onCouponRemoveClicked(couponsModel: CouponsModel) {
        val coupon = couponsModel.coupon
        // Removal needs the coupon, its code and its redeem id; otherwise nothing is sent.
        if (coupon != null && coupon.code != null && coupon.redeemId != null) {
            presenter.removeCoupon(coupon.code!!, coupon.redeemId!!)
        }
    }

    private fun initFooterList() {
        // The footer list lives inside the page, so nested scrolling is off. Course taps open the
        // course detail screen, and loadFooterCourses asks the presenter only for a non-null
        // category; results arrive in onCourseUpdated.
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        footerAdapter = CourseFooterAdapter(arrayListOf(), object : CourseFooterAdapter.FooterListener {
                override fun onCourseSelected(course: CourseBaseModel) {
                    startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                            .putExtra("PARAM_COURSE_NAME" , course.name)
                            .putExtra("PARAM_COURSE_ID", course.id))
                }

                override fun loadFooterCourses(position: Int, categoryId : String?) {
                    categoryId?.let { presenter.loadFooterCourses(position, it) }
                }
            })
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rv_footer)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = footerAdapter
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun onEditLiveClass(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // Same editor launch as onEditClick. Afterwards, the shared bottomSheet is closed if it is
        // showing.
        startActivityForResult(
            AgoraLiveClassesActivity.createIntent(
                requireContext(),
                AppConstants.SourceType.MULTIPLE_COURSE.value.toString(),
                upcomingLiveModel.id.toString(),
                (upcomingLiveModel.liveCard?.isAgora?.toInt() ?: 0) != 0
            ),
            104
        )
        try { if (bottomSheet != null && bottomSheet!!.isShowing) bottomSheet!!.dismiss() } catch (e : Exception) { e.printStackTrace() }
    }

    override fun onStartLiveClass(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // Opens the upcoming class's cta deeplink when present.
        upcomingLiveModel.liveCard?.cta?.deeplink?.let{ deeplink -> DeeplinkHandler.openDeeplink(requireContext(), deeplink, null) }
    }

    override fun onVideoClick(videoModel: ContentBaseModel, _download: Boolean) {
        // Application-wide download options are set first: secured downloads from the model (-1
        // when missing) and download type 2. dManager is passed to each toggleDownload call below,
        // and contentId falls back to -1.
        val dManager : RenderersFactory? = (activity?.application as ValmeraApplication).getDownloadManager(true)
        (getApp()as ValmeraApplication).setSecuredDownloads(videoModel.securedDownloads ?: -1)
        (getApp()as ValmeraApplication).setDownloadType(2)
        val contentId = videoModel.id ?: -1
        // When _download is true, the user is asked before cancelling. On YES, the tracker entry
        // for the URL is removed; status 3 then restarts the download (mark, record, toggle),
        // while any other status only records the content again.
        if (_download) {
            val confirmDialog = ConfirmationDialog.newInstance("NO", "YES", "Are you sure you want to cancel this offline download ?", null)
            confirmDialog.setListener(object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveButtonClick(id: String) {
                    confirmDialog.dismiss()
                    downloadTracker?.removeDownload(Uri.parse(videoModel.url ?: ""))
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
            // When _download is false, tracker state and stored status pick one case. Not in the
            // tracker with status -1 starts a download. In the tracker with -1, the model becomes
            // status 3 and is recorded without downloading. Not in the tracker with status 3
            // starts again. Status 0 records and toggles. Other combinations do nothing; a null
            // tracker leaves only the status 0 case, whose toggle is then skipped.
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
    // the content list hands a folder here: it opens in the content screen as any other item
    override fun onFolderClick(contentBaseModel: ContentBaseModel) = onItemClick(contentBaseModel)
    override fun onLockIconClick(contentBaseModel: ContentBaseModel) {}

    override fun onLikeChanged(isLiked: Int) {
        // Requests a fresh overview and, without waiting for it, writes isLiked into the stored
        // metadata and restyles the button. With no metadata, the button is left alone.
        reloadData2()
        overViewModel?.overViewCourseModel?.metadata?.isLiked = isLiked
        if(overViewModel?.overViewCourseModel?.metadata?.isLiked == 1){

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
        // Returns when detached from an activity; the sheet replaces whatever bottomSheet held.
        val context = activity ?: return
        bottomSheet = BottomSheetDialog(context)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_upcoming_list_new, null)
        val tvTitle: TextView = view.findViewById(R.id.tv_upcoming_live_main_title)
        val layoutRadio: LinearLayout = view.findViewById(R.id.ll_show_other_faculty)
        val rbOtherFacultyLive: SwitchCompat = view.findViewById(R.id.sb_other_faculty)
        val close: ImageView = view.findViewById(R.id.iv_close_upcoming)
        // Assigns the lateinit progress bar here and, below, the adapter that onUpcomingLives
        // fills.
        upcomingProgressBar = view.findViewById(R.id.upcoming_progress_bar) as ProgressBar
        val rvUpcomingLive: RecyclerView = view.findViewById(R.id.rv_upcoming_live)
        rvUpcomingLive.layoutManager = LinearLayoutManager(context)
        rvUpcomingLive.itemAnimator = DefaultItemAnimator()
        // The other-faculty switch row shows only for enrolled users with a non-empty co-owner
        // list; with no list it keeps its layout visibility.
        overViewModel?.overViewCourseModel?.coownerList?.let { coownerList ->
            layoutRadio.visibility = booleanToVisibility(presenter.isEnrolled() && coownerList.isNotEmpty())
        }

        // Each toggle of the switch refetches the upcoming list with the new filter value.
        rbOtherFacultyLive.setOnCheckedChangeListener { buttonView, isChecked ->
            onUpcomingFilterChanged(isChecked)
        }

        upcomingBottomSheetLiveAdapter =  UpcomingLiveAdapter2(this, presenter.dataManager.getUserType())

        rvUpcomingLive.adapter = upcomingBottomSheetLiveAdapter

        close.setOnClickListener { v: View -> onDismissSheetClick(v) }

        bottomSheet?.setContentView(view)
        bottomSheet?.show()
    }

    override fun onCourseUpdated(position: Int, course: CourseListModel.CourseList) {
        // Places the loaded courses at the footer row that asked for them.
        footerAdapter?.setFooterCourses(position, course)
    }


    private fun showPriceBreakup(pricingBreakupModel: PriceBreakupModel) {
        // Builds the breakup sheet without showing it. Each value prints as text after the rupee
        // symbol with /-; handling charges are hidden only when the value is exactly the string
        // "0".
        bottomSheet = BottomSheetDialog(requireActivity())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_pricing_breakup, null)

        val priceBreakupModel = pricingBreakupModel

        val sellingPrice = view.findViewById<TextView>(R.id.tv_selling_price)
        sellingPrice.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.sellingPrice)

        val yourShare = view.findViewById<TextView>(R.id.tv_your_share)
        yourShare.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.yourShare)

        val ownerShare = view.findViewById<TextView>(R.id.tv_owner_share)
        ownerShare.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.ownerShare)

        if (priceBreakupModel.handlingCharges.equals("0")) {
            view.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility = View.GONE
        }
        else {
            view.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility = View.VISIBLE
            val handlingCharges = view.findViewById<TextView>(R.id.tv_internet_handling_charges)
            handlingCharges.text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), priceBreakupModel.handlingCharges)

        }

        view.findViewById<TextView>(R.id.btn_done).setOnClickListener { v: View -> onDismissSheetClick(v) }

        bottomSheet?.setContentView(view)
    }
    private fun openLoginRegistration(action : String?){
        // Logs the action when one is given; a tracking failure is logged and does not stop the
        // navigation. Then it opens the login-registration deeplink screen with paramOne level_0.
        try {
            action?.let { action -> AnalyticsTracker4.trackEvent(requireContext(), hashMapOf<String, Any>().apply{
                put("ACTION", action)
            })}
        } catch (ex: Exception) { ResourceUtils.logException(ex) }
        val deeplink  = DeeplinkModel()
        deeplink.screen = "UTIL_LOGIN_REGISTRATION"
        deeplink.paramOne= "level_0"
        DeeplinkHandler.openDeeplink(requireContext(), deeplink, null)
    }


    private fun copyToClipboard(){
        if(!TextUtils.isEmpty(copyText)){
            ResourceUtils.copyToClipboard(requireContext(), copyText)
            showToast(getString(R.string.copied_to_clipboard))
        }
    }

    override fun onAddedToCourse() {
        // Enrolled users see a confirmation message; the host is told in either case.
        if(presenter.isEnrolled())
            AppConstants.showMessage(requireContext(),"Add to my course")
        listener?.onAddedToCourse()
    }

    /**
     * The screen's own views that no handler above wires: the retry of the no-connection state and
     * the reseller coupons sheet that onShowBottomSheet opens.
     */
    private fun initHeader() {
        btn_retry.setOnClickListener { onRetry() }
        createBottomSheet()
    }

    private fun onPricingSheetClick(view: View) {
        // Shows whatever dialog was last stored in bottomSheet, which bindOverview fills with the
        // breakup or resale sheet just before wiring this.
        bottomSheet?.show()
    }

    /**
     * Errors from the socket stream are logged, and the subscription ends as RxJava ends any
     * stream after onError.
     */
    private fun ignoreDownloadError(error: Throwable) = ResourceUtils.logException(error)

    private fun ignoreUpdateError(error: Throwable) = ResourceUtils.logException(error)

    /**
     * View callbacks that route into the companion handlers with this fragment.
     */
    override fun onDownloadEvent(event: BaseSocketEvent) = onSocketEvent(this, event)

    override fun onLiveClassUpdate(event: Any) = onLiveClassStatusChanged(this, event)
}
