package co.valmera.app;

import android.app.Application;
import android.content.Context;

import app.analytics.uxcam.UxCamTracker;
import app.common.util.rx.RxBus;
import app.di.component.AppComponent;
import app.di.component.DaggerAppComponent;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

public class ValmeraApplication extends Application {

    public static ValmeraApplication instance;
    public static Context context;

    public UxCamTracker uxCamSingleton;

    private AppComponent appComponent;

    public static ValmeraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        appComponent = DaggerAppComponent.builder().application(this).build();
        uxCamSingleton = new UxCamTracker();
        uxCamSingleton.startSession();
        uxCamSingleton.setUserProperties(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public UxCamTracker getUxCamSingleton() {
        return uxCamSingleton;
    }

    // --- deeplinks ---
    /** Set while a live class session is open, so a live-session deeplink does not start another. */
    public boolean liveSessionInProgress;
    /** The app-wide event bus (DeeplinkEvent and the other app events). */
    public final RxBus bus = new RxBus();

    // course store
    /** The survey page a store screen fetched, shown by SMSurveyActivity (null when none is to show). */
    public static SMFeedbackFragment smFeedbackFragment;
}
