package e.a.a.l.b.r0.l.courseoverview

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CouponLabelModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.disposables.CompositeDisposable

import app.core.main.data.DataManager
import app.analytics.common.AnalyticsTracker4
import app.analytics.uxcam.UxCamTracker
import app.ui.base.BaseFragment
import app.ui.offline.download.DownloadTracker
import app.core.main.ui.screens.util.isYes
import app.course.content.ContentListAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import app.common.util.DeeplinkHandler
import app.common.util.ResourceUtils

import java.util.HashMap

import javax.inject.Inject

/**
 * Overview screen for one course, acting as listener for its content, coupon, faculty and
 * upcoming-live adapters. Each click handler takes the clicked View as a last parameter that it
 * never reads.
 */
class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
        CouponsAdapter.CouponsAdapterListener, CouponSelectionHandler.CouponSelectionListener,
        FacultiesAdapter.OnFacultyClickListener, UpcomingLiveAdapter.UpcomingLiveListener,
        UpcomingLiveAdapter2.UpcomingLiveListener {

    companion object {
        // Only the course id goes into the arguments; the flag is not stored.
        fun newInstance(courseId: Int, flag: kotlin.Boolean): CourseOverviewFragment {
            val bundle = Bundle()
            // The id goes into the arguments Bundle rather than a field, because Android recreates
            // fragments from their arguments.
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val fragment = CourseOverviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Callbacks implemented by the screen hosting the overview.
    interface OverviewListener {
        fun onCourseStateChanged(state: Int, message: String)

        fun onOverviewRefreshed()

        fun onShareClick()

        fun onCouponApplied(event: String, applied: kotlin.Boolean)

        fun onEditClick()

        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overViewModel: GetOverviewModel.OverViewModel)

        fun onContentUpdated()

        fun showMessage(message: String)

        fun hideProgress()

        fun onPurchaseSuccess()

        fun onDetailsRequested()

        fun showSocialLinks(socialLinks: GetOverviewModel.SocialLinks)

        fun updateTime(time: Long)

        fun getTime(): Long

        fun showProgress(show: kotlin.Boolean)

        fun onStatusChanged(status: String)

        fun onBackClick()

        fun onCloseClick()
    }

    @Inject
    internal lateinit var presenter2: MvpPresenter<CourseOverviewView>

    private var listener: OverviewListener? = null

    @Inject
    internal lateinit var appConfig: DataManager
    private var couponCode: String? = null
    private var couponRedeemId: String? = null
    private var sheetBehavior: BottomSheetBehavior<*>? = null

    @Inject
    internal lateinit var analyticsManager: UxCamTracker

    private var overViewModel:  GetOverviewModel.OverViewModel? = null
    private var contentAdapter: ContentListAdapter? = null
    private var footerAdapter: CourseFooterAdapter? = null
    private var paymentState: Int? = null
    private var liveAdapter: UpcomingLiveAdapter? = null
    private var couponsAdapter: CouponsAdapter? = null

    private var sheetView: View? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var isLive:kotlin.Boolean = false

    private var facultiesAdapter: FacultiesAdapter? = null
    private var liveCardAdapter: UpcomingLiveAdapter2? = null
    private var isVisible: kotlin.Boolean = true
    private var couponState: Int = 0

    private var couponApplied: kotlin.Boolean = false
    private var bottomSheet2: BottomSheetDialog?=null
    private var couponInput: EditText?=null


    private var couponAdapter: CouponSelectionHandler? = null

    private var couponDialog: BottomSheetDialog?=null
    private var bottomBar: LinearLayout?=null

    private var couponHeading: TextView?=null

    private var titleView:TextView?=null
    private var priceDetailsAdapter: CouponPriceAdapter?=null
    private var progressBar: ProgressBar?=null
    private var bottomSheet: BottomSheetDialog?=null
    private var analytics: DownloadTracker?= null
    /**
     * Stays -1 until a course id is assigned.
     */
    private var courseId: Int=-1

    private var disposables: CompositeDisposable?=null



    private var content: ContentBaseModel?=null

    private var couponSubject: j.d.i0.a<String>?=null



    private var isJoinEnabled: kotlin.Boolean=false

    private var copyText: String?=null

    private var selectedState:GetOverviewModel.States?=null
    private fun onDismissDialogClick(view: View) {
        bottomSheetDialog?.dismiss()
    }

    private fun onResellerCallClick(model: GetOverviewModel.OverViewModel, view: View) {
        // The same event name is logged under the tutor or student log, depending on the role.
        if (getPresenter().isTutor()) {
            AppConstants.logTutorEvent(requireContext(), "Reseller call click")
        } else {
            AppConstants.logStudentEvent(requireContext(), "Reseller call click")
        }
        ResourceUtils.callPhoneNumber(requireContext(), model.overViewCourseModel?.createdBy?.phoneNumber)
    }

    private fun onBuyNowClick(status: Int, view: View) {
        listener?.onCouponApplied("clicked_buy_now", couponApplied)
        // The buy-now event is reported with the current coupon state before the status check, so
        // it is sent even when no purchase starts. Only a yes status starts the purchase. Any
        // other status just hides progress.
        if (status.isYes()) startCoursePurchase("Buy Course")
        else listener!!.hideProgress()
    }

    private fun onViewPermissionsClick(model: GetOverviewModel.OverViewModel, view: View) {
        val tracker = HashMap<String, Any>()
        tracker["courseId"] = courseId
        // A null name becomes the text "null" through Kotlin's nullable toString, not an empty
        // value.
        tracker["courseName"] = model.overViewCourseModel?.details?.name.toString()
        // The status key is added only when a status exists, because the map takes non-null Any
        // values.
        getCourseStatus()?.let { tracker["courseStatus"] = it }
        AnalyticsTracker4.trackPermissionsClick(requireActivity(), tracker)
        val map = HashMap<String, Any>()
        map["ACTION"] = "View permissions click"
        // This map holds the id as a String, while the tracker map above holds it as an Int.
        map["courseId"] = courseId.toString()
        map["courseName"] = model.overViewCourseModel?.details?.name.toString()
        getCourseStatus()?.let { map["courseStatus"] = it }
        AnalyticsTracker4.trackOverviewAction(requireContext(), map)

        // Both branches use request code 12323. Only the title and the last argument differ: 1
        // opens the permissions screen for editing, 0 opens it read-only.
        if (model.overViewCourseModel?.metadata?.canEditPermissions == 1) {
            activity?.startActivityForResult(model.overViewCourseModel?.details?.name?.let {
                CourseResellPermissionsActivity.createIntent(requireContext(), courseId,
                    it, "Edit Permissions",
                    model.overViewCourseModel?.createdBy?.sharedPermissions!!, 1)
            }, 12323
            )
        } else {
            activity?.startActivityForResult(model.overViewCourseModel?.details?.name?.let {
                CourseResellPermissionsActivity.createIntent(requireContext(), courseId,
                    it, "View Permissions",
                    model.overViewCourseModel?.createdBy?.sharedPermissions!!, 0)
            }, 12323
            )
        }
    }

    private fun updateRotation(target: View, animation: ValueAnimator) {
        // The animator must produce Float values, for example one built with
        // ValueAnimator.ofFloat. Otherwise this cast throws ClassCastException.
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
        // The action comes from the button's current label, so the handler depends on that label.
        // Matching ignores case, and any label other than APPLY or REMOVE does nothing.
        val couponAction = actionView.text.toString()
        if (couponAction.equals("APPLY",ignoreCase = true)) {
            // A tracking failure is swallowed here, so the coupon request below still runs.
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code apply"
                map["couponCode"] = courseCouponsModel.data?.label?.code.toString()
                AnalyticsTracker4.trackCouponAction(requireActivity(), map)
            } catch (e: Exception) {
            }
            // Empty or whitespace-only input shows a toast and sends no request.
            if (!couponInput?.text.toString().isBlank()) {
                getPresenter().applyCoupon(couponInput?.text.toString(), courseId, couponRedeemId)
                // After the apply request, the field is shown in upper case. setText replaces the
                // text, so the next line puts the cursor back at the end.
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
            // Removal needs both the code and the redeem id. If either is missing, the click has
            // no effect.
            if(courseCouponsModel.data?.label?.code!=null &&
                    courseCouponsModel.data?.label?.redeemId!=null){
                getPresenter().removeCoupon(courseCouponsModel.data?.label?.code!!,
                        courseCouponsModel.data?.label?.redeemId!!)
                couponInput?.setText(couponInput?.text.toString().toUpperCase())
                couponInput?.setSelection(couponInput?.text.toString().length)

            }

        }
    }

    private fun onLiveCardDeeplinkClick(card: BatchDetailsModel.LiveCard, view: View) {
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
        // An eligible card opens its first CTA deeplink, or nothing if that deeplink is null. An
        // ineligible card goes to the not-eligible handler.
        if (card.isLiveClassEligible.isYes()){
            card.cta1.deeplink?.let { DeeplinkHandler.openDeeplink(requireContext(),it,null) }
        }
        else onLiveClassNotEligible(card)
    }

    private fun onLiveCardCtaClick(card: BatchDetailsModel.LiveCard, view: View) {
        // Nothing opens unless the card has both a CTA and a deeplink.
        if (card.cta != null && card.cta.deeplink != null) {
            DeeplinkHandler.openDeeplink(requireContext(), card.cta.deeplink!!, null)
        }
    }


    /**
     * A null model is accepted. For REMOVE it simply skips the presenter call.
     */
    private fun onCouponViewClick(couponAction: String, model: CouponLabelModel?, view: View) {
        if (couponAction.equals("REMOVE",ignoreCase = true)) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code remove"
                AnalyticsTracker4.trackCouponAction(requireActivity(), map)
            } catch (e: Exception) {
            }
            // Here the label's text is passed as the coupon code, paired with its redeem id.
            if(model?.text != null && model.redeemId != null){
                getPresenter().removeCoupon(model.text!!, model.redeemId!!)
            }
        } else {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code View all"
                AnalyticsTracker4.trackCouponAction(requireActivity(), map)
            } catch (e: Exception) {
            }
            getPresenter().fetchCoupons(true,courseId)
            couponDialog?.show()
        }
    }

    private fun onDisplayDialogClick(view: View) {
        bottomSheetDialog?.show()
    }

    private fun onLiveCardSecondaryClick(card: BatchDetailsModel.LiveCard, view: View) {
        // Same eligibility rule as the primary button, but this path uses the second CTA.
        if (card.isLiveClassEligible.isYes()) card.cta2.deeplink?.let { DeeplinkHandler.openDeeplink(requireContext(),it,null) }
        else onLiveClassNotEligible(card)
    }

    private fun onDismissSheetClick(view: View) {
        bottomSheet?.dismiss()
    }

    private fun updateJoinButtons(btnJoin: TextView,txtMsg: TextView) {
        btnJoin.visibility = View.VISIBLE
        txtMsg.visibility = View.VISIBLE
        // Both views are made visible first. A user who is neither student nor tutor keeps
        // whatever text the views already had.
        if (getPresenter().isStudent()) {
            btnJoin.text = getString(R.string.join_now).toUpperCase()
            txtMsg.text = getString(R.string.click_on_join_now_msg)
        } else if (getPresenter().isTutor()) {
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
        // The coupon list is fetched again before the sheet opens, as in the "view all" path.
        getPresenter().fetchCoupons(true,courseId)
        couponDialog?.show()
    }

    private fun onReceiptClick(model: GetOverviewModel.OverViewModel, view: View) {
        val tracker = HashMap<String, Any>()
        tracker["courseId"] = courseId
        tracker["courseName"] = model.overViewCourseModel?.details?.name.toString()
        getCourseStatus()?.let { tracker["courseStatus"] = it }
        AnalyticsTracker4.trackReceiptClick(requireActivity(), tracker)
        // The receipt URL is passed on as is, and it may be null.
        openReceipt(model.overViewCourseModel?.paymentSummary?.receiptUrl)
    }
}
