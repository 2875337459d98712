/*
 * Declares the screen callbacks that CourseOverviewPresenterImpl calls from its request answers on
 * the ui scheduler, plus getters for the screen's coupon redeem id and coupon state.
 */
package e.a.a.l.b.r0.l.courseoverview

import app.ui.base.BaseView
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel

/** The course overview screen, as its presenter drives it. */
interface CourseOverviewView : BaseView {
    /**
     * The presenter passes a new, default States each time it loads the overview.
     */
    fun bindOverview(overViewModel: GetOverviewModel.OverViewModel?, savedSelectedState: GetOverviewModel.States)
    fun showNoConnection(message: String?)
    fun showLoading(isLoading: Boolean)
    /** A page of the course's coupons (the first page when [shouldPutInMemory]). */
    fun showCoupons(shouldPutInMemory: Boolean, courseCoupons: CourseCouponsModel?)
    /** The coupon the user has on this course, with the price it gives. */
    fun showCourseCoupons(model: CourseCouponsModel?)
    /**
     * The message is the server's message from the apply answer and may be null.
     */
    fun onCouponVerified(code: String, message: String?)
    /**
     * The presenter passes the same code and redeem id it sent in the remove request.
     */
    fun onCouponRemoved(coupon: String, couponId: String?)
    /**
     * Receives the status sent in the like request.
     */
    fun onLikeChanged(isLiked: Int)
    fun onAddedToCourse()
    /**
     * The presenter passes its isFirst flag as isUpdate.
     */
    fun onUpcomingLives(isUpdate: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>)
    /** The courses of the footer row at [position]. */
    fun onCourseUpdated(position: Int, course: CourseListModel.CourseList)
    fun startLiveSession(liveSession: LiveSession, isHost: Boolean)
    fun getCouponRedeemId(): String?
    fun getCouponState(): Int
    /** A download started, changed or was deleted (from the socket). */
    fun onDownloadEvent(event: BaseSocketEvent)
    /** An event of the app's bus (a live class's status). */
    fun onLiveClassUpdate(event: Any)
}
