/*
 * Fills a Dagger map from ViewModel classes to ViewModel bindings. Each abstract method ties a
 * class key to an injectable ViewModel, and Dagger builds that instance through the ViewModel's
 * own constructor when the map entry is asked for.
 */
package app.di.module;

import androidx.lifecycle.ViewModel;

import app.practicetest.upload.PracticeTestViewModel;

import app.grow.video.templates.viewmodel.TemplateTypesViewModel;
import app.ui.base.BaseViewModel;
import app.ui.onboarding.screens.LoginBottomSheetActivityViewModel;
import app.batches.list.BatchesListViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/** The ViewModels app.ui.base.Presenter can make: bind each with @Binds @IntoMap @ClassKey. */
@Module
public abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ClassKey(BaseViewModel.class)
    abstract ViewModel bindBaseViewModel(BaseViewModel viewModel);

    // login
    @Binds
    @IntoMap
    @ClassKey(LoginBottomSheetActivityViewModel.class)
    abstract ViewModel bindLoginBottomSheetActivityViewModel(LoginBottomSheetActivityViewModel viewModel);

    // tutor batches
    @Binds
    @IntoMap
    @ClassKey(BatchesListViewModel.class)
    abstract ViewModel bindBatchesListViewModel(BatchesListViewModel viewModel);

    // practice tests
    @Binds
    @IntoMap
    @ClassKey(PracticeTestViewModel.class)
    abstract ViewModel bindPracticeTestViewModel(PracticeTestViewModel viewModel);

    // grow: video templates
    @Binds
    @IntoMap
    @ClassKey(TemplateTypesViewModel.class)
    abstract ViewModel bindTemplateTypesViewModel(TemplateTypesViewModel viewModel);
}
