/*
 * Sets up process-wide state when the app starts and hands it out from one place. onCreate
 * publishes the instance and context through static fields, builds the dependency graph and starts
 * the session tracker. The download manager, its cache and the download tracker are created lazily
 * on first request and shared after that. Screens also keep shared objects here: the event buses,
 * the open conversation id, the survey fragment and the download flags.
 */
package co.valmera.app;

import android.app.Application;
import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

import app.analytics.uxcam.UxCamTracker;
import app.common.util.rx.RxBus;
import app.di.component.AppComponent;
import app.di.component.DaggerAppComponent;
import app.ui.offline.download.DownloadStateHandler;
import app.ui.offline.download.DownloadTracker;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;

/**
 * Android runs this onCreate only when the class is declared as the application in the manifest;
 * otherwise the statics below stay null.
 */
public class ValmeraApplication extends Application {

    /**
     * Both statics are null until onCreate runs, so code that runs before it, such as a
     * ContentProvider's onCreate, must not read them.
     */
    public static ValmeraApplication instance;
    /**
     * Holds the application rather than an activity, so keeping it in a static field holds on to
     * no screen.
     */
    public static Context context;
    // chat: the conversation open on screen (-1 for none)
    public static int currentConversationId = -1;

    /**
     * Created in onCreate, which starts the session before setting the user properties on it.
     */
    public UxCamTracker uxCamSingleton;

    /**
     * Built once in onCreate; getAppComponent returns null before that.
     */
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

    // --- offline downloads ---
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;
    private DownloadStateHandler downloadStateHandler;
    /**
     * Assigned only together with downloadManager; getDownloadTracker relies on that.
     */
    private SimpleCache downloadCache;

    /** Downloads videos into the app's files (downloads/) over HTTP, keeping their index in the app's database. */
    public synchronized DownloadManager getDownloadManager() {
        // Builds the database, cache and manager together once. Synchronized so two threads cannot
        // build two caches over the same folder, which SimpleCache does not allow.
        if (downloadManager == null) {
            ExoDatabaseProvider database = new ExoDatabaseProvider(this);
            // NoOpCacheEvictor never removes entries, so downloads stay until they are deleted
            // through the manager.
            downloadCache = new SimpleCache(new File(getFilesDir(), "downloads"), new NoOpCacheEvictor(), database);
            downloadManager = new DownloadManager(this, database, downloadCache, new DefaultHttpDataSource.Factory());
        }
        return downloadManager;
    }

    /** The tracker's data source reads a downloaded video from the download cache and streams one not downloaded. */
    public synchronized DownloadTracker getDownloadTracker() {
        if (downloadTracker == null) {
            // Called first for its side effect: it assigns downloadCache, which setCache below
            // would otherwise receive as null.
            DownloadManager manager = getDownloadManager();
            // A null write sink makes the source read-only, so streamed playback is not added to
            // the cache, which keeps only what the manager downloaded.
            DataSource.Factory upstream = new CacheDataSource.Factory().setCache(downloadCache)
                    .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory()).setCacheWriteDataSinkFactory(null);
            downloadTracker = new DownloadTracker(this, upstream, manager);
        }
        return downloadTracker;
    }

    /**
     * Null until setDownloadStateHandler is called; the last handler set replaces any earlier one.
     */
    public DownloadStateHandler getDownloadStateHandler() {
        return downloadStateHandler;
    }

    public void setDownloadStateHandler(DownloadStateHandler handler) {
        downloadStateHandler = handler;
    }

    // course store
    /** The survey page a store screen fetched, shown by SMSurveyActivity (null when none is to show). */
    public static SMFeedbackFragment smFeedbackFragment;

    // course overview
    /** Download events from the socket (DownloadSocketEvent, DownloadUpdateSocketEvent), for the screens that list content. */
    public final RxBus socketEvents = new RxBus();
    /** Whether the content being downloaded is to be kept secured (its securedDownloads flag; -1 unknown). */
    private int securedDownloads = -1;
    /** What is being downloaded (2: a course's video). */
    private int downloadType;

    /** The renderers a video's download is prepared with (its tracks read); extension decoders preferred when asked. */
    public RenderersFactory getDownloadManager(boolean preferExtensions) {
        // Builds a new factory on every call. PREFER puts extension decoders ahead of the built-in
        // ones; ON uses them only after the built-in ones.
        return new DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensions
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public void setSecuredDownloads(int securedDownloads) {
        // Stored as given; -1 stays until a caller sets a value.
        this.securedDownloads = securedDownloads;
    }

    public void setDownloadType(int downloadType) {
        // Stored as given; it is 0, the int default, until set.
        this.downloadType = downloadType;
    }
}
