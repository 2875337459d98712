package app.di.component;

import app.di.PerActivity;
import app.di.module.ActivityModule;
import app.ui.base.BaseFragment;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import app.ui.dynamicstore.DynamicStoreFragment;
import app.ui.wellenia.WelleNiaFragment;
import dagger.Component;

@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(BaseFragment fragment);
    // student dashboard
    void inject(StudentHomeActivity activity);

    // dynamic feed
    void inject(DynamicStoreFragment fragment);

    void inject(WelleNiaFragment fragment);
}
