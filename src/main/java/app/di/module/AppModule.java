/*
 * App-wide bindings, where the Context is the Application itself. DataManager and ApiService are
 * built once per component, and the rest are made on every request. ApiService comes from a
 * Retrofit that reads its base address from saved preferences, converts JSON with Gson and wraps
 * calls with the error-handling adapter.
 */
package app.di.module;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import javax.inject.Singleton;

import app.common.util.CleverTapSingleton;
import app.common.util.rx.AppSchedulerProvider;
import app.common.util.rx.SchedulerProvider;
import app.data.AppDataManager;
import app.data.DataManager;
import app.data.network.ApiService;
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory;
import co.varys.kagcs.R;
import com.google.firebase.messaging.FirebaseMessaging;
import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {

    @Provides
    Context provideContext(Application application) {
        return application;
    }

    @Provides
    @Singleton
    DataManager provideDataManager(AppDataManager appDataManager) {
        return appDataManager;
    }

    @Provides
    SchedulerProvider provideSchedulerProvider() {
        // Unscoped, so each request gets its own AppSchedulerProvider.
        return new AppSchedulerProvider();
    }

    /** Built on first use, from the address stored under PREF_KEY_API_BASE_URL or else R.string.api_base_url; Call.enqueue answers on the main thread, as on Android. */
    @Provides
    @Singleton
    ApiService provideApiService(Context context) {
        // The preference is read only once, when the singleton is built; a base address saved
        // afterwards is not seen by this instance.
        String baseUrl = context.getSharedPreferences(AppDataManager.PREF_NAME, Context.MODE_PRIVATE)
                .getString(AppDataManager.PREF_KEY_API_BASE_URL, context.getString(R.string.api_base_url));
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new RxErrorHandlingCallAdapterFactory())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    // session and org (BaseViewModel)
    @Provides
    @Singleton
    FirebaseMessaging provideFirebaseMessaging() {
        // Returns the library's shared instance; @Singleton keeps Dagger from calling getInstance
        // again.
        return FirebaseMessaging.getInstance();
    }

    @Provides
    @Singleton
    CleverTapSingleton provideCleverTapSingleton() {
        return new CleverTapSingleton();
    }

    /** Each ViewModel gets its own; activities get theirs from ActivityModule. */
    @Provides
    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }
}
