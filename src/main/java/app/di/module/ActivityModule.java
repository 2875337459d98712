package app.di.module;

import androidx.appcompat.app.AppCompatActivity;

import app.dashboard.DashboardMvpPresenter;
import app.dashboard.DashboardMvpView;
import app.dashboard.DashboardPresenter;
import app.ui.dynamicstore.DynamicStorePresenter;
import app.ui.dynamicstore.DynamicStorePresenterImpl;
import app.ui.dynamicstore.DynamicStoreView;
import app.ui.wellenia.WelleNiaPresenter;
import app.ui.wellenia.WelleNiaPresenterImpl;
import app.ui.wellenia.WelleNiaView;

import app.store.courses.tab.CoursesPresenter;
import app.store.courses.tab.CoursesPresenterImpl;
import app.store.courses.tab.CoursesView;
import app.videostore.VideoStorePresenter;
import app.videostore.VideoStorePresenterImpl;
import app.videostore.VideoStoreView;
import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

@Module
public class ActivityModule {

    private final AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    AppCompatActivity provideActivity() {
        return activity;
    }

    @Provides
    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    // student dashboard
    @Provides
    DashboardMvpPresenter<DashboardMvpView> provideDashboardPresenter(DashboardPresenter<DashboardMvpView> presenter) {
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
        return presenter;
    }

    @Provides
    CoursesPresenter<CoursesView> provideCoursesPresenter(CoursesPresenterImpl<CoursesView> presenter) {
        return presenter;
    }
}
