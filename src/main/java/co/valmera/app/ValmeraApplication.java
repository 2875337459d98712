package co.valmera.app;

import android.app.Application;
import android.content.Context;

import app.analytics.uxcam.UxCamTracker;
import app.common.util.rx.RxBus;
import app.di.component.AppComponent;
import app.di.component.DaggerAppComponent;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import app.ui.offline.download.DownloadTracker;
import com.google.android.exoplayer2.RenderersFactory;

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

    // course overview
    /** Download events from the socket (DownloadSocketEvent, DownloadUpdateSocketEvent), for the screens that list content. */
    public final RxBus socketEvents = new RxBus();
    /** The offline downloads' tracker; null until offline downloads are set up. */
    public DownloadTracker downloadTracker;
    /** The renderers offline downloads are made with; null until offline downloads are set up. */
    private RenderersFactory renderersFactory;
    /** Whether the content being downloaded is to be kept secured (its securedDownloads flag; -1 unknown). */
    private int securedDownloads = -1;
    /** What is being downloaded (2: a course's video). */
    private int downloadType;

    public RenderersFactory getDownloadManager(boolean forDownload) {
        return renderersFactory;
    }

    public void setSecuredDownloads(int securedDownloads) {
        this.securedDownloads = securedDownloads;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
}
