package app.di.component;

import app.di.PerActivity;
import app.di.module.ActivityModule;
import dagger.Component;

@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
}
