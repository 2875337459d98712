/*
 * Declares the Dagger component that fills @Inject fields of activities and fragments, drawing on
 * app-wide bindings exposed by AppComponent and per-screen bindings from ActivityModule. A screen
 * obtains a component instance and calls the inject overload for its own type before reading any
 * injected field. Each call writes into the passed object and returns nothing. Bindings scoped
 * with PerActivity are created once per component instance and shared by every object injected
 * through that instance.
 */
package app.di.component;

import app.di.PerActivity;
import app.di.module.ActivityModule;
import app.ui.base.BaseFragment;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import app.ui.dynamicstore.DynamicStoreFragment;
import app.ui.onboarding.screens.LoginBottomSheetFragment;
import app.ui.wellenia.WelleNiaFragment;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import e.a.a.l.b.r0.l.courseoverview.CourseOverviewFragment;
import app.feature.performance.adapter.StudentPerformanceFragment;
import app.profile.assignments.AssignmentListFragment;
import app.profile.payments.StudentPaymentsFragment;
import app.profile.ui.UserProfileFragment;
import app.ui.studentprofile.info.ParentInfoFragment;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.studentprofile.courses.CourseListFragment;
import e.a.a.l.b.batchprogress.BatchProgressFragment;
import app.store.courses.tab.CoursesTabFragment;
import app.videostore.VideoStoreFragment;
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity;
import co.valmera.app.ui.tutor.grow.posters.EditPosterActivity;
import co.valmera.app.ui.tutor.grow.posters.PostersActivity;
import co.valmera.app.ui.tutor.grow.videos.GrowVideosActivity;
import co.valmera.app.ui.tutor.grow.videos.GrowTemplateCategoryActivity;
import co.valmera.app.ui.tutor.grow.videos.GrowVideoEditActivity;
import dagger.Component;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.createclass.CreateClassActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import app.batch.timings.BatchTimingsFragment;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;

/**
 * Because AppComponent is a dependency rather than a parent, only bindings it exposes through
 * provision methods are visible here, and Dagger's generated builder requires an AppComponent
 * instance before build().
 */
@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(BaseFragment fragment);
    // student dashboard
    void inject(StudentHomeActivity activity);

    // login
    void inject(LoginLandingActivity activity);

    void inject(OtpActivity activity);

    void inject(LoginBottomSheetFragment fragment);

    // dynamic feed
    void inject(DynamicStoreFragment fragment);

    void inject(WelleNiaFragment fragment);

    // course overview
    void inject(CourseOverviewFragment fragment);

    void inject(OnlineBatchDetailActivity activity);
    // live class
    void inject(co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity activity);

    void inject(co.valmera.app.ui.live.GoLiveActivity activity);

    void inject(app.rooms.RoomFragment fragment);
    // chat, notifications, notices, announcements, enquiries
    void inject(co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity activity);

    void inject(co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity activity);

    void inject(co.valmera.app.ui.common.chatV2.options.CategoryActivity activity);

    void inject(co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity activity);

    void inject(co.valmera.app.ui.common.notifications.NotificationsActivity activity);

    void inject(app.notifications.adapter.NotificationFragment fragment);

    void inject(co.valmera.app.ui.tutor.composemessage.CreateMessageActivity activity);

    void inject(co.valmera.app.ui.common.announcement.AnnouncementActivity activity);

    void inject(co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity activity);

    void inject(co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity activity);
    // course store
    void inject(VideoStoreFragment fragment);

    void inject(CoursesTabFragment fragment);
    // tutor home
    void inject(HomeActivity activity);
    // tutor batches
    void inject(BatchDetailsActivity activity);

    void inject(BatchSettingsActivity activity);

    void inject(co.valmera.app.ui.tutor.composemessage.AnnouncementRecipientsActivity activity);

    void inject(BatchTimingsFragment fragment);

    // selection lists
    void inject(HomeworkDetailActivity activity);

    // class schedule
    void inject(CreateClassActivity activity);

    // attendance
    void inject(StudentBatchDetailsActivity activity);

    void inject(co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity activity);

    // attendance of a class
    void inject(app.ixdetia.attendance.AttendanceFragment fragment);

    void inject(co.valmera.app.ui.tutor.attendance.AttendanceActivity activity);
    // student profile
    void inject(UserProfileActivity activity);

    void inject(UserProfileFragment fragment);

    void inject(ParentInfoFragment fragment);

    void inject(CourseListFragment fragment);

    void inject(BatchProgressFragment fragment);

    void inject(EditUserProfile activity);

    void inject(StudentPerformanceFragment fragment);

    void inject(AssignmentListFragment fragment);

    void inject(StudentPaymentsFragment fragment);

    // offline downloads
    void inject(co.valmera.app.ui.common.offline.download.OfflineDownloadActivity activity);

    // test marks
    void inject(StudentHwActivity activity);
    // free study material
    void inject(FreeResourcesActivity activity);

    // practice tests
    void inject(UpdateTestActivity activity);
    // grow: posters
    void inject(PostersActivity activity);

    void inject(EditPosterActivity activity);

    // grow: video templates
    void inject(GrowVideosActivity activity);

    // course content, live recordings and content updates
    void inject(app.course.content.CourseContentFragment fragment);

    /**
     * Objects injected through one component instance share any PerActivity-scoped binding, so a
     * fragment and its host activity see the same instance only when both use the same component
     * instance.
     */
    void inject(app.live.recordings.LiveRecordingsFragment fragment);

    void inject(app.quasalix.ui.QuasaLixFragment fragment);

    void inject(co.valmera.app.ui.common.videostore.batchdetail.ContentActivity activity);
    // leaderboard
    void inject(app.ui.adapter.LeaderboardFragment fragment);
    // grow: video template editor
    void inject(GrowTemplateCategoryActivity activity);

    /**
     * Adding or removing an overload regenerates the component implementation; call sites of a
     * removed overload then either fail to compile or fall back to a broader matching overload
     * such as inject(BaseFragment).
     */
    void inject(GrowVideoEditActivity activity);
}
