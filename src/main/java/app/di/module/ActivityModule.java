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

import app.batch.presenter.BatchMvpPresenter;
import app.batch.presenter.BatchMvpView;
import app.batch.presenter.BatchPresenter;
import app.ui.datetime.DatePresenter;
import app.ui.datetime.DatePresenterContract;
import app.ui.datetime.DateView;
import app.store.courses.tab.CoursesPresenter;
import app.store.courses.tab.CoursesPresenterImpl;
import app.store.courses.tab.CoursesView;
import app.videostore.VideoStorePresenter;
import app.videostore.VideoStorePresenterImpl;
import app.videostore.VideoStoreView;
import app.attendance.AttendanceMvpPresenter;
import app.attendance.AttendanceMvpView;
import app.attendance.AttendancePresenter;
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

    // course store
    @Provides
    VideoStorePresenter<VideoStoreView> provideVideoStorePresenter(VideoStorePresenterImpl<VideoStoreView> presenter) {
        return presenter;
    }

    @Provides
    CoursesPresenter<CoursesView> provideCoursesPresenter(CoursesPresenterImpl<CoursesView> presenter) {
        return presenter;
    }

    // attendance
    @Provides
    AttendanceMvpPresenter<AttendanceMvpView> provideAttendancePresenter(AttendancePresenter<AttendanceMvpView> presenter) {
        return presenter;
    }
}
