package app.di.module;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import dagger.Module;
import dagger.multibindings.Multibinds;

/** The ViewModels app.ui.base.Presenter can make: bind each with @Binds @IntoMap @ClassKey. */
@Module
public abstract class ViewModelModule {

    @Multibinds
    abstract Map<Class<?>, ViewModel> viewModels();
}
