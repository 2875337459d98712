/*
 * Per-activity Dagger bindings that hold one activity and map each screen's presenter interface,
 * with its view type argument, onto an implementation Dagger can build. A caller asks for the
 * interface type. Dagger constructs the implementation, and the provider hands that same object
 * back typed as the interface. None of these providers carries a scope, so each injection point
 * gets a fresh presenter and, through provideCompositeDisposable, its own disposable container.
 */
package app.di.module;

import androidx.appcompat.app.AppCompatActivity;

import app.dashboard.DashboardMvpPresenter;
import app.dashboard.DashboardMvpView;
import app.dashboard.DashboardPresenter;
import app.tutor.resources.FreeResourcesMvpPresenter;
import app.tutor.resources.FreeResourcesMvpView;
import app.tutor.resources.FreeResourcesPresenter;
import app.ui.dynamicstore.DynamicStorePresenter;
import app.ui.dynamicstore.DynamicStorePresenterImpl;
import app.ui.dynamicstore.DynamicStoreView;
import app.ui.wellenia.WelleNiaPresenter;
import app.ui.wellenia.WelleNiaPresenterImpl;
import app.ui.wellenia.WelleNiaView;

import app.batch.presenter.BatchMvpPresenter;
import app.batch.presenter.BatchMvpView;
import app.batch.presenter.BatchPresenter;
import app.ui.datetime.DatePresenter;
import app.ui.datetime.DatePresenterContract;
import app.ui.datetime.DateView;
import app.feature.performance.adapter.PerformancePresenter;
import app.feature.performance.adapter.PerformancePresenterImpl;
import app.feature.performance.adapter.PerformanceView;
import app.profile.assignments.AssignmentListView;
import app.profile.assignments.AssignmentPresenter;
import app.profile.assignments.AssignmentPresenterImpl;
import app.profile.payments.StudentPaymentsPresenter;
import app.profile.payments.StudentPaymentsPresenterImpl;
import app.profile.payments.StudentPaymentsView;
import app.profile.ui.ProfilePresenter;
import app.profile.ui.ProfilePresenterImpl;
import app.profile.ui.ProfileView;
import app.ui.studentprofile.info.InfoActionListener;
import app.ui.studentprofile.info.InfoPresenter;
import app.ui.studentprofile.info.InfoPresenterImpl;
import co.valmera.app.ui.studentprofile.courses.CourseListView;
import co.valmera.app.ui.studentprofile.courses.CoursePresenter;
import co.valmera.app.ui.studentprofile.courses.CoursePresenterImpl;
import e.a.a.l.b.batchprogress.BatchProgressPresenter;
import e.a.a.l.b.batchprogress.BatchProgressView;
import e.a.a.l.b.batchprogress.MvpPresenter;
import app.store.courses.tab.CoursesPresenter;
import app.store.courses.tab.CoursesPresenterImpl;
import app.store.courses.tab.CoursesView;
import app.videostore.VideoStorePresenter;
import app.videostore.VideoStorePresenterImpl;
import app.videostore.VideoStoreView;
import app.attendance.AttendanceMvpPresenter;
import app.attendance.AttendanceMvpView;
import app.attendance.AttendancePresenter;
import e.a.a.l.b.r0.l.courseoverview.CourseOverviewPresenter;
import e.a.a.l.b.r0.l.courseoverview.CourseOverviewPresenterImpl;
import e.a.a.l.b.r0.l.courseoverview.CourseOverviewView;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

@Module
public class ActivityModule {

    /**
     * The activity this module was made for; every AppCompatActivity request in the graph gets
     * this instance, so one module instance belongs to one activity.
     */
    private final AppCompatActivity activity;

    /**
     * Dagger cannot build a module whose constructor takes arguments, so an instance has to be
     * created by hand with its activity and handed to the component that installs it.
     */
    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    AppCompatActivity provideActivity() {
        // Returns the stored instance, never a new one, so all injected users share the host
        // activity.
        return activity;
    }

    /**
     * Unscoped, so each request gets a new CompositeDisposable and disposing one presenter's
     * subscriptions leaves the others' untouched.
     */
    @Provides
    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    // student dashboard
    @Provides
    DashboardMvpPresenter<DashboardMvpView> provideDashboardPresenter(DashboardPresenter<DashboardMvpView> presenter) {
        // The implementation goes out under the interface type; Dagger matches the full generic
        // type, so a request for DashboardMvpPresenter with any other view type argument finds no
        // binding here.
        return presenter;
    }

    // dynamic feed
    @Provides
    DynamicStorePresenter<DynamicStoreView> provideDynamicStorePresenter(DynamicStorePresenterImpl<DynamicStoreView> presenter) {
        return presenter;
    }

    @Provides
    WelleNiaPresenter<WelleNiaView> provideWelleNiaPresenter(WelleNiaPresenterImpl<WelleNiaView> presenter) {
        return presenter;
    }

    // tutor batches
    @Provides
    BatchMvpPresenter<BatchMvpView> provideBatchPresenter(BatchPresenter<BatchMvpView> presenter) {
        return presenter;
    }

    // class schedule
    @Provides
    DatePresenterContract<DateView> provideDatePresenter(DatePresenter<DateView> presenter) {
        return presenter;
    }

    // student profile
    @Provides
    ProfilePresenter<ProfileView> provideProfilePresenter(ProfilePresenterImpl<ProfileView> presenter) {
        return presenter;
    }

    @Provides
    InfoPresenter<InfoActionListener> provideInfoPresenter(InfoPresenterImpl<InfoActionListener> presenter) {
        return presenter;
    }

    @Provides
    CoursePresenter<CourseListView> provideCoursePresenter(CoursePresenterImpl<CourseListView> presenter) {
        return presenter;
    }

    /**
     * This MvpPresenter is the one imported from the batchprogress package; notifications has
     * another MvpPresenter, which is why that provider spells out the full name.
     */
    @Provides
    MvpPresenter<BatchProgressView> provideBatchProgressPresenter(BatchProgressPresenter<BatchProgressView> presenter) {
        return presenter;
    }

    @Provides
    PerformancePresenter<PerformanceView> providePerformancePresenter(PerformancePresenterImpl<PerformanceView> presenter) {
        return presenter;
    }

    @Provides
    AssignmentPresenter<AssignmentListView> provideAssignmentPresenter(AssignmentPresenterImpl<AssignmentListView> presenter) {
        return presenter;
    }

    @Provides
    StudentPaymentsPresenter<StudentPaymentsView> provideStudentPaymentsPresenter(StudentPaymentsPresenterImpl<StudentPaymentsView> presenter) {
        return presenter;
    }

    // chat, notifications, notices, announcements, enquiries
    @Provides
    app.chat.filter.ConversationMvpPresenter<app.chat.filter.ConversationMvpView> provideConversationPresenter(
            app.chat.filter.ConversationPresenter<app.chat.filter.ConversationMvpView> presenter) {
        return presenter;
    }

    // course store
    @Provides
    VideoStorePresenter<VideoStoreView> provideVideoStorePresenter(VideoStorePresenterImpl<VideoStoreView> presenter) {
        return presenter;
    }

    /**
     * Written with full package names because MvpPresenter is already imported from the
     * batchprogress package, and a second import would clash with it.
     */
    @Provides
    app.notifications.adapter.MvpPresenter<app.notifications.adapter.NotificationView> provideNotificationPresenter(
            app.notifications.adapter.NotificationPresenter<app.notifications.adapter.NotificationView> presenter) {
        return presenter;
    }

    @Provides
    app.notices.history.NoticeHistoryMvpPresenter<app.notices.history.NoticeHistoryMvpView> provideNoticeHistoryPresenter(
            app.notices.history.NoticeHistoryPresenter<app.notices.history.NoticeHistoryMvpView> presenter) {
        return presenter;
    }

    @Provides
    app.announcement.presenter.AnnouncementMvpPresenter<app.announcement.presenter.AnnouncementMvpView> provideAnnouncementPresenter(
            app.announcement.presenter.AnnouncementPresenter<app.announcement.presenter.AnnouncementMvpView> presenter) {
        return presenter;
    }

    @Provides
    app.client.core.ui.main.enquiry.details.EnquiryActivityContract<app.client.core.ui.main.enquiry.details.EnquiryActivityView> provideEnquiryActivityPresenter(
            app.client.core.ui.main.enquiry.details.EnquiryActivityPresenter<app.client.core.ui.main.enquiry.details.EnquiryActivityView> presenter) {
        // The requested key is EnquiryActivityContract, so fields must be typed with it and
        // EnquiryActivityView to receive this object.
        return presenter;
    }

    @Provides
    CoursesPresenter<CoursesView> provideCoursesPresenter(CoursesPresenterImpl<CoursesView> presenter) {
        // CoursesPresenter from the store's courses tab is a different key from CoursePresenter
        // above, which serves the student profile's course list.
        return presenter;
    }

    // attendance
    @Provides
    AttendanceMvpPresenter<AttendanceMvpView> provideAttendancePresenter(AttendancePresenter<AttendanceMvpView> presenter) {
        return presenter;
    }

    // course overview
    @Provides
    CourseOverviewPresenter<CourseOverviewView> provideCourseOverviewPresenter(CourseOverviewPresenterImpl<CourseOverviewView> presenter) {
        return presenter;
    }

    // live room (RoomFragment takes its presenter as RoomPresenter<*>)
    @Provides
    app.rooms.RoomPresenter<?> provideRoomPresenter(app.rooms.RoomPresenter<app.ui.base.BaseView> presenter) {
        // Dagger sees a Kotlin field of type RoomPresenter<*> as RoomPresenter<?>, so the binding
        // key has to be the wildcard type. Dagger builds RoomPresenter<BaseView> through its own
        // binding and returns it under that key.
        return presenter;
    }

    // free study material
    @Provides
    FreeResourcesMvpPresenter<FreeResourcesMvpView> provideFreeResourcesPresenter(FreeResourcesPresenter<FreeResourcesMvpView> presenter) {
        return presenter;
    }

    // attendance of a class
    @Provides
    app.ixdetia.attendance.IxdeTiaContract<app.ixdetia.attendance.AttendanceView> provideIxdeTiaPresenter(
            app.ixdetia.attendance.IxdeTiaPresenter<app.ixdetia.attendance.AttendanceView> presenter) {
        // Keyed on IxdeTiaContract with the ixdetia package's AttendanceView, not app.attendance's
        // AttendanceMvpView bound above.
        return presenter;
    }
}
