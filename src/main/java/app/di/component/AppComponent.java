/*
 * Builds the app-wide Dagger graph from AppModule and ViewModelModule and hands out its shared
 * objects; @Singleton bindings are made once per built component.
 */
package app.di.component;

import android.app.Application;
import android.content.Context;

import javax.inject.Singleton;

import app.common.util.rx.SchedulerProvider;
import app.data.DataManager;
import app.di.module.AppModule;
import app.di.module.ViewModelModule;
import app.ui.base.Presenter;
import dagger.BindsInstance;
import dagger.Component;

@Singleton
@Component(modules = {AppModule.class, ViewModelModule.class})
public interface AppComponent {

    Application application();

    Context context();

    DataManager dataManager();

    SchedulerProvider schedulerProvider();

    Presenter presenter();

    @Component.Builder
    interface Builder {
        /**
         * Must be given before build(); it becomes the Application binding that AppModule's
         * Context returns.
         */
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
