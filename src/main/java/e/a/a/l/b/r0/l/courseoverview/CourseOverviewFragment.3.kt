package e.a.a.l.b.r0.l.courseoverview

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.main.core.R
import app.analytics.common.AnalyticsTracker4
import app.ui.base.BaseFragment
import app.main.core.ui.common.extensions.isYes
import app.main.core.ui.common.sheets.actions.ActionsSheet
import app.course.content.ContentListAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter
import app.ui.upcominglive.adapter.UpcomingLiveAdapter2
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.ShareHelper
import app.common.util.ViewUtils
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.HashMap
import javax.inject.Inject

class CourseOverviewFragment : BaseFragment(), CourseOverviewView, ContentListAdapter.ContentListener,
    CouponsAdapter.CouponsAdapterListener, CouponSelectionAdapter.CouponSelectionListener,
    FacultiesAdapter.OnFacultyClickListener,
    UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener {

    companion object {

        @JvmStatic
        fun newInstance(intExtra: Int, isOffline: Boolean) = CourseOverviewFragment().apply {
            arguments = Bundle().apply {
                // Only the course id goes into the arguments.
                putInt("PARAM_COURSE_ID", intExtra)
            }
        }
    }

    interface OverviewListener {
        fun onTitleChanged(courseName: String)
        fun setLoading(isLoading: Boolean)
        fun getAmount(): Long
        fun onRefresh()
        fun onOverviewLoaded(metaData: GetOverviewModel.MetaData, overviewModel: GetOverviewModel.OverViewModel)
        fun onSocialLinksLoaded(socialLinks: GetOverviewModel.SocialLinks)
        fun onBuyClicked()
        fun onCouponApplied(screen: String, applied: Boolean)
        fun onBuyRequested(courseId: Int, screen: String)
        fun hideProgress()
        fun onAddedToCourse()
        fun onRetry()
        fun onEnrolled()
        fun hideLoader()
        fun onAlertShown(alertName: String)
        fun onAllContentClicked()
        fun hideShimmer()
        fun onCourseSelected(courseId: Long)
    }

    @Inject
    lateinit var courseOverviewPresenter: CourseOverviewPresenter<CourseOverviewView>

    private var couponsAdapter: CouponsAdapter? = null
    private var overviewStates: GetOverviewModel.States? = null
    private var actionsSheet: ActionsSheet? = null
    private var listener: OverviewListener? = null
    private var upcomingBottomSheet: BottomSheetDialog? = null
    private var viewModel: GetOverviewModel.OverViewModel? = null
    private var couponApplied = false
    private lateinit var upcomingProgressBar: ProgressBar
    private var couponBottomSheet: BottomSheetDialog? = null
    private var couponSelectionAdapter: CouponSelectionAdapter? = null
    private var couponLayout: LinearLayout? = null
    private var etCoupon: EditText? = null
    private var tvCouponMessage: TextView? = null
    private var priceDetailsAdapter: PriceDetailsAdapter? = null
    /**
     * Stays -1 until a course id is assigned.
     */
    private var courseId = -1

    fun openTestStats(contentModel: ContentBaseModel) {
        startActivity(
            Intent(context, StoreTestStatsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_BATCH_TEST_ID", contentModel.testId)
                .putExtra("PARAM_CONTENT_ID", contentModel.id)
                .putExtra("PARAM_TEST_NAME", contentModel.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", contentModel.numberOfAttemptsRemaining)
        )
    }

    override fun openContent() {
        var intent = Intent(requireContext(), ContentActivity::class.java)
        // Must run while the fragment's view exists; with no view the cast throws.
        intent.putExtra("PARAM_COURSE_NAME", (view?.findViewById<View>(R.id.tv_course_name) as TextView).text)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_FOLDER_ID", -1)
        intent.putExtra("PARAM_IS_FREE_CONTENT", 1)
        intent.putExtra("PARAM_AMOUNT", listener?.getAmount())
        startActivity(intent)
    }

    override fun onThumbnailClick(contentBaseModel: ContentBaseModel) {
        // A limit of -1 means no limit. A null limit is also treated as unrestricted, so only a
        // value other than -1 restricts playback.
        val isCountRestricted = if (contentBaseModel.videoMaxCount != null) contentBaseModel.videoMaxCount != -1 else false
        val isDurationRestricted = if (contentBaseModel.videoMaxDuration != null) contentBaseModel.videoMaxDuration != -1L else false
        // Set before the branches because the JW player intent reads it back as PARAM_SOURCE_TYPE.
        contentBaseModel.sourceType = ViewUtils.toSourceType(AppConstants.SourceType.COURSE.value)
        if (courseOverviewPresenter.isTutor())
            AppConstants.logTutorEvent(context, "Video Clicked")
        else
            AppConstants.logStudentEvent(context, "Video Clicked")

        if (courseOverviewPresenter.isStudent())
            AppConstants.logStudentEvent(context, "Video play student")

        // YouTube is checked before EXO_HOSTED and the match is case-sensitive. Any type matching
        // neither falls through to the JW player.
        if (contentBaseModel.videoType.contains(ShareHelper.VideoPlayerType.YOUTUBE.type, false)) {
            val youtubeKey = DateUtils2.extractYoutubeKey(contentBaseModel.url)
            startActivity(Intent(context, PlayVideoActivity::class.java)
                .putExtra("PARAM_SOURCE", "Course")
                .putExtra("PARAM_SOURCE_ID", "$courseId")
                .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                .putExtra("PARAM_VIDEO_ID", youtubeKey))
        } else if (contentBaseModel.videoType.contains(ShareHelper.VideoPlayerType.EXO_HOSTED.type, false)) {
            if (contentBaseModel.lastSeek != null) {
                // A video last seen to its very end starts again from 0 instead of opening at its
                // final frame.
                if (contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond) {
                    contentBaseModel.lastSeek = 0
                }
            }
            // Set before building the intent because the whole model is handed to the player.
            contentBaseModel.courseId = courseId
            // Both player launches use request code 71, so a result alone does not show which
            // player sent it.
            startActivityForResult(
                OnlineExoPlayerActivity.createIntent(requireContext(), contentBaseModel, 1), 71
            )
        } else {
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
            // The URL extra is left out when the URL is null or empty.
            if (!TextUtils.isEmpty(contentBaseModel.url))
                intent.putExtra("PARAM_URL", contentBaseModel.url)
            startActivityForResult(intent, 71)
        }
    }

    // Course status attached to analytics events
    fun getCourseStatus(): String? {
        val userData = viewModel?.overViewCourseModel?.metadata
        // For tutors, only courses with isOwn of 0 get a status. Owned courses and missing
        // metadata give null.
        return if (courseOverviewPresenter.isTutor()) {
            if (userData?.isOwn == 0) {
                if (userData.isReselling == AppConstants.YesNo.YES.value) "IMPORTED"
                else "NON-IMPORTED"
            } else
                null
        } else {
            // A student with no metadata or no purchase flag counts as NEW.
            if ((userData?.isPurchased ?: 0) == AppConstants.YesNo.YES.value) "PURCHASED"
            else "NEW"
        }
    }

    override fun onPriceDetailUpdated(couponsModel: CouponsModel) {
        val courseDetailsList = ArrayList<CouponPriceDetail>()
        couponsModel.priceDetails?.let {
            // Expects at least one entry. The last entry is shown in the payable row, and every
            // entry before it goes to the adapter. With 3 entries, entries 0 and 1 are listed and
            // entry 2 is the payable amount.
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
        val attr = HashMap<String, Any?>()
        attr["ACTION"] = "Courses Recommend Click"
        attr["courseId"] = courseId.toString()
        // A missing name is logged as the text "null".
        attr["courseName"] = viewModel?.overViewCourseModel?.details?.name.toString()
        // The courseStatus key is omitted entirely when there is no status.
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
        // Guests get the sign-up prompt, and no analytics event is logged for them.
        if (isGuest.isYes()) {
            showSignUpDialog("Click on Sign Up to see course contents")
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
        // Unrestricted videos ignore the click.
        if (!isRestricted) return
        val samplingTexts = ArrayList<String>()
        // The sampling hint is added only when sampling is enabled and a hint exists. Otherwise an
        // empty list is passed.
        if (samplingData?.isEnabled.isYes()) {
            samplingData?.hintText?.let { samplingTexts.add(it) }
        }
        // With no restriction model, the sheet gets an empty list of restriction texts.
        showVideoRestrictions(model?.restrictionTexts ?: emptyList(), samplingTexts)
    }

    private fun onShareClick(model: GetOverviewModel.OverViewModel?) {
        // When share objects are enabled but socialLinks is null, nothing happens. The plain text
        // share is used only when the flag is not yes.
        if (model?.overViewCourseModel?.metadata?.toShowShareObjects.isYes()) {
            model?.overViewCourseModel?.socialLinks?.let {
                listener?.onSocialLinksLoaded(it)
            }
        } else {
            shareCourse(model?.overViewCourseModel?.details?.name.toString())
        }
    }

    private fun onVideoDisclaimerClick(isRestricted: Boolean, model: GetOverviewModel.VideoDisclaimerModel?) {
        // Unrestricted content ignores the click. Views come before duration, and each is added
        // only if present.
        if (!isRestricted) return
        val restrictions = ArrayList<GetOverviewModel.OverviewRestrictionInfoModel>()
        model?.restrictionViewsModel?.let { restrictions.add(it) }
        model?.restrictionDurationModel?.let { restrictions.add(it) }
        showRestrictionInfo(restrictions)
    }

    private fun dismissUpcomingSheet() {
        upcomingBottomSheet?.dismiss()
    }

    private fun onLiveCardActionClick(liveCard: BatchDetailsModel.LiveCard, bottomSheetDialog: BottomSheetDialog) {
        // Recharge opens only when the flag is exactly 1. The sheet is dismissed in every case.
        if (liveCard.showRechargeButton == 1) {
            val intent = Intent(requireContext(), SmsRechargeActivity::class.java).putExtra("live", true)
            startActivity(intent)
        }
        bottomSheetDialog.dismiss()
    }

    private fun onLikeClick(isGuest: Int, model: GetOverviewModel.OverViewModel?, metaData: GetOverviewModel.MetaData) {
        // Guests see the sign-up dialog without a message, and no like is sent.
        if (isGuest.isYes()) {
            showSignUpDialog(null)
        } else {
            val attr = HashMap<String, Any?>()
            attr["ACTION"] = "Like Course"
            attr["courseId"] = courseId.toString()
            attr["courseName"] = model?.overViewCourseModel?.details?.name.toString()
            // Sends the opposite of the current state, so 0 becomes 1 and 1 becomes 0. This
            // assumes isLiked is only 0 or 1.
            attr["status"] = (1 - metaData.isLiked).toString()
            getCourseStatus()?.let {
                attr["courseStatus"] = it
            }
            AnalyticsTracker4.logEvent(requireContext(), attr)
            courseOverviewPresenter.likeCourse(courseId, 1 - metaData.isLiked)
        }
        // Runs for students whether or not the guest branch was taken.
        if (courseOverviewPresenter.isStudent()) {
            listener?.onCouponApplied("liked_course", couponApplied)
        }
    }

    private fun onUpcomingFilterChanged(isChecked: Boolean) {
        // The progress bar is shown before the fetch starts so the filter change is visible at
        // once.
        upcomingProgressBar.visibility = View.VISIBLE
        courseOverviewPresenter.fetchUpcomingLive(true, courseId, isChecked)
    }
}
