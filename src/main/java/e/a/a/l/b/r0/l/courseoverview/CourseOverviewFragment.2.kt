package e.a.a.l.b.r0.l.courseoverview

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel.LiveCard
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.MetaData
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.SocialLinks
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.valmera.app.ui.custom.ExpandableTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.main.ViewIds
import app.core.main.analytics.common.AnalyticsTracker
import app.ui.base.BaseFragment
import app.core.main.ui.screens.helpers.isYes
import app.course.content.ContentListAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils
import app.common.util.ShareHelper
import app.core.main.util.events.BooleanEvent
import f.m.a.g.r.a
import javax.inject.Inject

class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
    CouponsAdapter.CouponsAdapterListener, CouponSelectionHandler.CouponSelectionListener,
    FacultiesAdapter.OnFacultyClickListener, UpcomingLiveAdapter.UpcomingLiveListener,
    UpcomingLiveAdapter2.UpcomingLiveListener2 {

    /**
     * Handlers live in the companion and take the fragment as a parameter; as companion members
     * they can reach its private fields such as listener, presenter and courseId.
     */
    companion object {
        fun newInstance(courseId: Int, showPrice: Boolean): CourseOverviewFragment {
            // The course id is stored under "PARAM_COURSE_ID"; whatever reads it back must use the
            // same key.
            val bundle = Bundle().apply { putInt("PARAM_COURSE_ID", courseId) }
            return CourseOverviewFragment().apply { arguments = bundle }
        }

        // Refreshes the content list when a download starts or changes, reloads when one is deleted
        fun onSocketEvent(fragment: CourseOverviewFragment, event: BaseSocketEvent) {
            when(event) {
                is DownloadSocketEvent ->{
                    // A download event without an id causes no refresh.
                    if (event.id != null) {
                        // A null adapter means the list is not built yet, and nothing happens.
                        fragment.contentAdapter?.notifyDataSetChanged()
                    }
                }
                is DownloadUpdateSocketEvent ->{
                    if(event.isDeleted){
                        // A deletion triggers a full reload through onPermissionsDone; any
                        // exception is logged, not rethrown, so a socket event cannot crash the
                        // screen.
                        try {
                            fragment.onPermissionsDone()
                        } catch (e: Exception) {
                            ResourceUtils.logError(e)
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
            // When the flag is yes the user must log in first; the label names the action that
            // sent them there.
            if (isYes(flag)) fragment.openLoginRegistration("Talk to tutor")
            else {
                val map = HashMap<String, Any?>()
                map["ACTION"] = "Talk to tutor"
                // Here the id is sent as a string, while the share events below send the Int.
                map["courseId"] = fragment.courseId.toString()
                // If the name chain is null, toString() yields the text "null" rather than
                // throwing.
                map["courseName"] = model.getOverViewCourseModel()?.getDetails()?.getName().toString()
                // courseStatus is left out of the map when null.
                fragment.getCourseStatus()?.let { map["courseStatus"] = it }
                AnalyticsTracker.sendEvent(fragment.requireContext(), map)

                // Chat opens only when both storage and camera are granted; otherwise both are
                // requested under request code 1.
                if (fragment.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    fragment.hasPermission(Manifest.permission.CAMERA)
                ) {
                    val participant =
                        DbParticipant().apply {
                            // model1 must be non-null on this path; !! throws otherwise.
                            name = model1!!.getName()
                            userId = model1.getId()
                            imageUrl = model1.getImageUrl()
                        }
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
                    *fragment.presenter.getPermissions(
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
            if (isYes(card.isLiveClassEligible)) {
                if (card.cta.deeplink != null) {
                    // This writes into the card's deeplink itself, so paramThree stays set for
                    // later clicks on the same card.
                    if (card.cta.isExistingSession() == AppConstants.YesNo.YES.value) card.cta.deeplink!!.paramThree =
                        card.cta.isExistingSession().toString()
                    // A null deeplink means an eligible tap does nothing.
                    DeeplinkHandler.openDeeplink(fragment.requireContext(), card.cta.deeplink!!, null)
                }
            } else {
                // Ineligible cards always lead to the purchase prompt, whatever the deeplink.
                fragment.showVideoCoursePurchase(card)
            }
        }

        fun onLiveClassStatusChanged(fragment: CourseOverviewFragment, event: Any) {

            // Other event types are ignored.
            if (event is BooleanEvent) {
                // A null value leaves paymentState unchanged, but the reload below still runs.
                event.value()?.let {
                    fragment.paymentState =
                        if (it) AppConstants.YesNo.YES.value else AppConstants.YesNo.NO.value
                }
                fragment.onPermissionsDone()
            }
        }

        fun onTutorSectionClicked(flag: Int, fragment: CourseOverviewFragment, view: View) {
            if (isYes(flag)) fragment.openLoginRegistration(null) else fragment.listener?.onEnrolled()
        }

        fun onLiveCardCtaClicked(
            card: LiveCard,
            fragment: CourseOverviewFragment,
            view: View
        ) {
            // Cards without a cta do nothing, eligible or not.
            if (card.cta != null) {
                if (isYes(card.isLiveClassEligible)) {
                    if (card.cta.deeplink != null) {
                        DeeplinkHandler.openDeeplink(fragment.requireContext(), card.cta.deeplink!!, null)
                    }
                } else {
                    fragment.showVideoCoursePurchase(card)
                }
            }
        }

        fun onFreeContentToggled(
            fragment: CourseOverviewFragment,
            showViewAll: Boolean,
            view: View
        ) {
            // The current visibility of the list decides the direction of the toggle.
            if (fragment.view!!.findViewById<RecyclerView>(ViewIds.rvFreeContent).visibility == View.VISIBLE) {
                // The arrow turns from its current rotation, not a fixed start, so a tap during an
                // animation carries on from where it is. Collapsing ends at 0 degrees, expanding
                // at 180.
                fragment.animateView(
                    fragment.view!!.findViewById(ViewIds.ivFreeContentDropDown),
                    fragment.view!!.findViewById<ImageView>(ViewIds.ivFreeContentDropDown).getRotation(),
                    0f
                )
                fragment.view!!.findViewById<RecyclerView>(ViewIds.rvFreeContent).visibility = View.GONE
                // The view-all link is shown and hidden together with the list only when
                // showViewAll is true.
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
                    // The click listener is set again on each expand, replacing the previous one.
                    fragment.view!!.findViewById<TextView>(ViewIds.tvViewAllFreeContent)
                        .setOnClickListener { view: View ->
                            CourseOverviewFragment.onFreeContentViewAll(fragment, view)
                        }
                }
            }
        }

        fun onShareDialogDismissed(fragment: CourseOverviewFragment, view: View) {
            fragment.couponDialog?.dismiss()
        }

        fun onViewFacultiesClicked(fragment: CourseOverviewFragment, view: View) {
            val intent = Intent(fragment.context, StoreFacultiesActivity::class.java)
            intent.putExtra("param_course_id", fragment.courseId)
            // The result comes back under request code 112.
            fragment.startActivityForResult(intent, 112)
        }

        fun onWhatsAppShareClicked(
            model: OverViewModel?,
            fragment: CourseOverviewFragment,
            view: View
        ) {
            // When the metadata says yes, the social links go to the host instead of sharing; if
            // the links are null, nothing happens.
            if (isYes(model?.getOverViewCourseModel()?.getMetadata()?.toShowShareObjects)) {
                model?.getOverViewCourseModel()?.getSocialLinks()
                    ?.let { fragment.listener?.onSocialLinksLoaded(it) }
            } else {
                // Student is checked before tutor, so at most one share event is tracked.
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
                map["courseName"] = model?.getOverViewCourseModel()?.getDetails()?.getName().toString()
                fragment.getCourseStatus()?.let { map["courseStatus"] = it }
                AnalyticsTracker.sendShareEvent(fragment.requireActivity(), map)
                ShareHelper.getInstance()
                    .shareCourse(
                        fragment.isJoinEnabled,
                        model?.getOverViewCourseModel()?.getDetails()?.getName(),
                        model?.getOverViewCourseModel()?.getDetails()?.getShareUrl(),
                        fragment.requireContext()
                    )
            }
        }

        fun onEnrollClicked(fragment: CourseOverviewFragment, view: View) {
            // The bottom sheet is shown before the enroll request is sent.
            fragment.showUpcomingBottomSheet()
            fragment.presenter.enrollCourse(true, fragment.courseId, null)
        }

        fun onShowBottomSheet(fragment: CourseOverviewFragment, view: View) {
            fragment.bottomSheetDialog?.show()
            fragment.sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            // With a peek height of 0, a collapsed sheet shows nothing.
            fragment.sheetBehavior?.peekHeight = 0
        }

        fun onFreeContentViewAll(fragment: CourseOverviewFragment, view: View) {
            fragment.openContent()
        }

        fun onDefaultShareClicked(model: OverViewModel?, fragment: CourseOverviewFragment, view: View) {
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
            map["courseName"] = model?.getOverViewCourseModel()?.getDetails()?.getName().toString()
            fragment.getCourseStatus()?.let { map["courseStatus"] = it }
            AnalyticsTracker.sendShareEvent(fragment.requireActivity(), map)
            ShareHelper.getInstance().shareToWhatsApp(
                fragment.requireContext(),
                model?.getOverViewCourseModel()?.getDetails()?.shareUrl.orEmpty(),
                null
            )
        }

        fun onBottomDialogDismissed(fragment: CourseOverviewFragment, view: View) {
            fragment.getBottomSheet()?.dismiss()
        }

        fun onTutorTapped(fragment: CourseOverviewFragment, view: View) {
            fragment.listener?.hideProgress()
        }

        fun onPurchaseDialogDismissed(fragment: CourseOverviewFragment, view: View) {
            fragment.purchaseDialog?.dismiss()
        }

        fun onReadMoreClicked(flag: Int, fragment: CourseOverviewFragment, view: View) {
            if (isYes(flag)) {
                fragment.openLoginRegistration("Read More Click")
            } else {
                if (fragment.view!!.findViewById<ExpandableTextView>(ViewIds.tv_course_desc).isExpanded) fragment.view!!.findViewById<TextView>(
                    ViewIds.tv_read_more
                ).text = "Read Less" else fragment.view!!.findViewById<TextView>(ViewIds.tv_read_more).text =
                    "Read More"

                // The label above is picked from the state before toggle() runs.
                fragment.view!!.findViewById<ExpandableTextView>(ViewIds.tv_course_desc).toggle()
            }
        }

        fun onPublishClicked(model: OverViewModel?, fragment: CourseOverviewFragment, view: View) {
            // Only a value of exactly 1 allows publishing; null metadata counts as no.
            val canPublish = model?.getOverViewCourseModel()?.getMetadata()?.canPublishCourse == 1
            if (canPublish) fragment.listener?.hideFaculties()
            else fragment.showToast("Only the owner can publish this Course")
        }

        fun onAddToMyCourseClicked(
            fragment: CourseOverviewFragment,
            model: OverViewModel?,
            view: View
        ) {
            val map = HashMap<String, Any?>()
            map["ACTION"] = "Add to my course click"
            map["courseId"] = fragment.courseId.toString()
            map["courseName"] = model?.getOverViewCourseModel()?.getDetails()?.getName().toString()
            fragment.getCourseStatus()?.let { map["courseStatus"] = it }
            AnalyticsTracker.sendEvent(fragment.requireContext(), map)
            // Adding needs the terms checkbox ticked; otherwise only a toast is shown.
            if (fragment.view!!.findViewById<CheckBox>(ViewIds.cb_resale_t_c).isChecked
            ) fragment.presenter.addToMyCourse(fragment.courseId) else fragment.showToast(
                "Agree to T&C please..."
            )
        }

        fun onBuyNowClicked(fragment: CourseOverviewFragment, flag: Int, view: View) {
            // The dialog is closed and "clicked_buy_now" is reported before the login check, so
            // logged-out taps report it too.
            fragment.purchaseDialog?.dismiss()
            fragment.listener?.onCouponApplied("clicked_buy_now", fragment.couponApplied)
            if (isYes(flag)) fragment.openLoginRegistration("Buy Course") else {
                fragment.listener?.onBuyRequested(fragment.couponState, fragment.selectedPlanName)
                fragment.listener?.hideLoader()
            }
        }

        fun onEnquireClicked(flag: Int, fragment: CourseOverviewFragment, view: View) {
            // When the flag is yes, this does nothing.
            if (!isYes(flag)) fragment.listener?.hideShimmer()
        }
    }

    /**
     * Callbacks into the host screen; every call site uses a safe call, so a missing listener is
     * skipped silently.
     */
    interface OverviewListener {
        fun onEnrolled()
        fun hideShimmer()
        fun hideProgress()
        fun hideFaculties()
        fun hideLoader()
        fun onRefresh()
        fun onTitleChanged(title: String?)
        fun getAmount(): Long
        fun onBuyClicked()
        fun onBuyRequested(couponState: Int, selectedPlanName: String?)
        fun onCourseSelected(courseId: Long)
        fun onAlertShown(message: String?)
        fun onAddedToCourse()
        fun onRetry()
        fun setLoading(visibility: Boolean)
        fun onSocialLinksLoaded(socialLinks: SocialLinks)
        fun onCouponApplied(couponCode: String?, coupon: Boolean)
        fun onOverviewLoaded(
            meta: MetaData,
            overViewCourseModel: OverViewModel
        )
    }

    private var listener: OverviewListener? = null
    private var purchaseDialog: a? = null

    private var contentAdapter: ContentListAdapter? = null
    /**
     * Stays null until a live-class status event carries a value; it then holds YES or NO from
     * AppConstants.YesNo.
     */
    private var paymentState: Int? = null
    private var isJoinEnabled = false
    private var selectedPlanName: String? = null
    private var couponState = 0
    private var couponApplied = false

    @Inject
    lateinit var presenter: MvpPresenter<CourseOverviewView>

    private var couponDialog: a? = null
    private var couponSelectionHandler: CouponSelectionHandler? = null
    private var linearLayout: LinearLayout? = null
    private var editText: EditText? = null
    private var overviewHelper: CourseOverviewHelper? = null
    private var bottomSheetDialog: a? = null
    private var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * -1 until a course id is assigned.
     */
    private var courseId = -1
}
