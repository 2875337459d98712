package e.a.a.l.b.r0.l.courseoverview

import android.os.Bundle
import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import app.util.CommonUtils
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * The course overview's calls to the backend (courses/{id}/...): the overview, its coupons (paged),
 * applying and removing one, likes, adding a resold course, upcoming live classes and the footer
 * rows. A refused token is refreshed and the call made again; a failed overview shows the
 * no-connection state, any other failure the server's message. Download statuses are kept here,
 * by content id.
 */
class CourseOverviewPresenterImpl<V : CourseOverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseOverviewPresenter<V> {

    private var courseId = -1
    private var overview: GetOverviewModel.OverViewModel? = null
    private var couponPage = 1
    private var moreCoupons = false
    private var loading = false
    private var livePage = 1
    private val downloadStatus = HashMap<String, Int>()
    /** The calls refused for an expired token, by the bundle they failed with, made again once it is refreshed. */
    private val retries = HashMap<Bundle, () -> Unit>()

    override fun onAttach(view: V) = attach(view)

    override fun onDetach() = detach()

    override fun isStudent() = dataManager.getUserType() == AppConstants.RoleType.STUDENT.value

    override fun isTutor() = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value

    override fun isEnrolled() = overview?.overViewCourseModel?.metadata?.let {
        it.isPurchased == AppConstants.YesNo.YES.value || it.isOwn == AppConstants.YesNo.YES.value
    } ?: false

    override fun canManageCoupons() = isTutor() && overview?.overViewCourseModel?.metadata?.isOwn == AppConstants.YesNo.YES.value

    override fun shouldTrackEvents() = isStudent()

    override fun isLoading() = loading

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun hasMorePages() = moreCoupons

    override fun getPermissionRequests(vararg permissions: String): Array<PermissionEnum> = CommonUtils.getPermissionEnums(*permissions)

    /**
     * Makes [call] and hands its answer to [onAnswer]; a failure goes to [onFailure] after BasePresenter has handled it,
     * except an expired token, after whose refresh the call is made again.
     */
    private fun <T : Any> call(
        call: () -> Observable<T>, tag: String, bundle: Bundle = Bundle(), onFailure: (RetrofitException) -> Unit = {},
        onAnswer: (T) -> Unit
    ) {
        compositeDisposable.add(call().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
            if (view != null) onAnswer(it)
        }, { error ->
            val failure = error as? RetrofitException ?: RetrofitException.unexpectedError(error)
            if (view == null) return@subscribe
            if (failure.isTokenExpired) retries[bundle] = { this.call(call, tag, bundle, onFailure, onAnswer) }
            handleError(failure, bundle, tag)
            if (!failure.isTokenExpired) onFailure(failure)
        }))
    }

    override fun fetchOverview(courseId: Int, isFirst: Boolean, paymentState: Int?) {
        this.courseId = courseId
        view?.showLoading(true)
        val bundle = Bundle().apply { putInt(COURSE_ID, courseId) }
        call({ dataManager.getCourseOverview(courseId, paymentState) }, TAG_OVERVIEW, bundle, { failure ->
            view?.showLoading(false)
            view?.showNoConnection(failure.errorMessage ?: failure.message)
        }) {
            overview = it.data
            view?.showLoading(false)
            view?.bindOverview(it.data, GetOverviewModel.States())
        }
    }

    override fun fetchCoupons(isFirstPage: Boolean, courseId: Int) {
        if (isFirstPage) couponPage = 1
        loading = true
        call({ dataManager.getCourseCoupons(courseId, couponPage) }, TAG_COUPONS, onFailure = { loading = false }) {
            loading = false
            couponPage++
            moreCoupons = it.data?.hasMore == AppConstants.YesNo.YES.value
            view?.showCoupons(isFirstPage, it)
        }
    }

    override fun fetchAppliedCoupon(courseId: Int) {
        call({ dataManager.getAppliedCoupon(courseId) }, TAG_COUPONS) { view?.showCourseCoupons(it) }
    }

    override fun applyCouponCode(couponCode: String, courseId: Int, redeemId: String?) {
        val body = JsonObject().apply {
            addProperty("couponCode", couponCode)
            addProperty("redeemId", redeemId)
        }
        call({ dataManager.applyCoupon(courseId, body) }, TAG_COUPONS) { view?.onCouponVerified(couponCode, it.message) }
    }

    override fun removeCoupon(couponCode: String, redeemId: String) {
        val body = JsonObject().apply {
            addProperty("couponCode", couponCode)
            addProperty("redeemId", redeemId)
        }
        call({ dataManager.removeCoupon(courseId, body) }, TAG_COUPONS) { view?.onCouponRemoved(couponCode, redeemId) }
    }

    override fun likeCourse(courseId: Int, status: Int) {
        val body = JsonObject().apply { addProperty("status", status) }
        call({ dataManager.likeCourse(courseId, body) }, TAG_LIKE) { view?.onLikeChanged(status) }
    }

    override fun addToMyCourse(courseId: Int) {
        call({ dataManager.addToMyCourse(courseId) }, TAG_ADD) { view?.onAddedToCourse() }
    }

    override fun fetchUpcomingLive(isFirst: Boolean, courseId: Int, showOtherFaculty: Boolean?) {
        if (isFirst) livePage = 1
        val otherFaculty = showOtherFaculty?.let { if (it) AppConstants.YesNo.YES.value else AppConstants.YesNo.NO.value }
        call({ dataManager.getUpcomingLiveClasses(courseId, livePage, otherFaculty) }, TAG_LIVE) {
            livePage++
            view?.onUpcomingLives(isFirst, it)
        }
    }

    override fun loadFooterCourses(position: Int, url: String) {
        call({ dataManager.getFooterCourses(url) }, TAG_FOOTER) { model ->
            model.data?.let { view?.onCourseUpdated(position, it) }
        }
    }

    override fun addDownload(content: ContentBaseModel, courseId: Int) {
        content.courseId = courseId
        downloadStatus[content.id.toString()] = content.status ?: 0
    }

    override fun markDownloading(contentId: String) {
        downloadStatus[contentId] = DOWNLOADING
    }

    override fun getDownloadStatus(contentId: String) = downloadStatus[contentId] ?: -1

    override fun syncStatusToLocal(event: Any) {
        if (event !is BaseSocketEvent) return
        when (event) {
            is DownloadSocketEvent -> event.id?.let { downloadStatus[it.toString()] = DOWNLOADING }
        }
        view?.onDownloadEvent(event)
    }

    override fun handleLiveClassUpdate(event: Any) {
        view?.onLiveClassUpdate(event)
    }

    override fun handleRetry(bundle: Bundle, apiTag: String) {
        val retry = retries.remove(bundle)
        if (apiTag == TAG_OVERVIEW) fetchOverview(bundle.getInt(COURSE_ID), false, null) else retry?.invoke()
    }

    companion object {
        private const val TAG_OVERVIEW = "COURSE_OVERVIEW"
        private const val TAG_COUPONS = "COURSE_COUPONS"
        private const val TAG_LIKE = "COURSE_LIKE"
        private const val TAG_ADD = "COURSE_ADD"
        private const val TAG_LIVE = "COURSE_LIVE"
        private const val TAG_FOOTER = "COURSE_FOOTER"
        private const val COURSE_ID = "PARAM_COURSE_ID"
        private const val DOWNLOADING = 1
    }
}
