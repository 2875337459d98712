/*
 * Declares what the course overview screen asks of its presenter: attach and detach around the
 * view's life, and role and enrollment checks read from the loaded overview. It also covers paged
 * coupon loading with a loading flag that both sides touch, and one-shot calls for likes, live
 * classes, footer rows and downloads. The default methods are shorter entry points that forward to
 * fetchOverview, fetchAppliedCoupon and applyCouponCode with fixed arguments.
 */
package e.a.a.l.b.r0.l.courseoverview;

import app.data.DataManager;
import co.valmera.app.data.model.videostore.content.ContentBaseModel;
import rebus.permissionutils.PermissionEnum;

/** Loads a course's overview, its coupons, live classes and footer rows, and sends what the user does on it. */
public interface CourseOverviewPresenter<V extends CourseOverviewView> {

    void onAttach(V view);

    void onDetach();

    DataManager getDataManager();

    boolean isStudent();

    boolean isTutor();

    /** Whether the user is enrolled in the course shown (a student who bought it, or its tutor). */
    boolean isEnrolled();

    /** Whether the user manages the course's coupons (its tutor). */
    boolean canManageCoupons();

    boolean shouldTrackEvents();

    /** Whether a page of coupons is on its way. */
    boolean isLoading();

    /**
     * The same flag that fetchCoupons raises while a page is on its way and lowers when the page
     * arrives or fails.
     */
    void setLoading(boolean loading);

    boolean hasMorePages();

    /**
     * Turns permission strings into the PermissionEnum values to request.
     */
    PermissionEnum[] getPermissionRequests(String... permissions);

    /** The overview of a course (isFirst: the screen's first load). */
    void fetchOverview(int courseId, boolean isFirst, Integer paymentState);

    /**
     * Reloads with isFirst false and no payment state.
     */
    default void getCourseDetails(int courseId) {
        fetchOverview(courseId, false, null);
    }

    /** A page of the course's coupons: the first one when isFirstPage, else the next. */
    void fetchCoupons(boolean isFirstPage, int courseId);

    /** The coupon the user has on the course, with the price breakup it gives. */
    void fetchAppliedCoupon(int courseId);

    /**
     * Forwards to fetchAppliedCoupon, so it loads the applied coupon, not a page of coupons.
     */
    default void fetchCourseCoupons(int courseId) {
        fetchAppliedCoupon(courseId);
    }

    void applyCouponCode(String couponCode, int courseId, String redeemId);

    default void applyCoupon(String couponCode, int courseId, String redeemId) {
        applyCouponCode(couponCode, courseId, redeemId);
    }

    /**
     * Takes no course id, because the implementation uses the course of its last fetchOverview.
     */
    void removeCoupon(String couponCode, String redeemId);

    void likeCourse(int courseId, int status);

    void addToMyCourse(int courseId);

    /** The course's upcoming live classes (showOtherFaculty: the co-owners' classes too). */
    void fetchUpcomingLive(boolean isFirst, int courseId, Boolean showOtherFaculty);

    /** The courses of a footer row, from the row's url. */
    void loadFooterCourses(int position, String url);

    void addDownload(ContentBaseModel content, int courseId);

    void markDownloading(String contentId);

    /** A content's download status: -1 unknown, 0 queued, 1 downloading, 3 downloaded. */
    int getDownloadStatus(String contentId);

    /** A download event from the socket: keeps its status and tells the screen. */
    void syncStatusToLocal(Object event);

    /** An event of the app's bus: handed to the screen. */
    void handleLiveClassUpdate(Object event);
}
