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
import app.store.courses.tab.CoursesTabFragment;
import app.videostore.VideoStoreFragment;
import dagger.Component;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.createclass.CreateClassActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity;
import app.batch.timings.BatchTimingsFragment;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;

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

    // course store
    void inject(VideoStoreFragment fragment);

    void inject(CoursesTabFragment fragment);
    // tutor home
    void inject(HomeActivity activity);
    // tutor batches
    void inject(BatchDetailsActivity activity);

    void inject(BatchSettingsActivity activity);

    void inject(CreateMessageActivity activity);

    void inject(BatchTimingsFragment fragment);

    // selection lists
    void inject(HomeworkDetailActivity activity);

    // class schedule
    void inject(CreateClassActivity activity);

    // attendance
    void inject(StudentBatchDetailsActivity activity);

    // offline downloads
    void inject(co.valmera.app.ui.common.offline.download.OfflineDownloadActivity activity);

    // test marks
    void inject(StudentHwActivity activity);
}
