package co.valmera.app;

import android.app.Application;
import android.content.Context;

import app.analytics.uxcam.UxCamTracker;

public class ValmeraApplication extends Application {

    public static ValmeraApplication instance;
    public static Context context;

    public UxCamTracker uxCamSingleton;

    public static ValmeraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        uxCamSingleton = new UxCamTracker();
        uxCamSingleton.startSession();
        uxCamSingleton.setUserProperties(this);
    }

    public UxCamTracker getUxCamSingleton() {
        return uxCamSingleton;
    }
}
