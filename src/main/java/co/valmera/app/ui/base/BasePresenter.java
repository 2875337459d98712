/*
 * Holds the view between onAttach and onDetach and the DataManager, schedulers and
 * CompositeDisposable that subclasses use to make calls. Failed calls go to handleError, which
 * picks a message by error kind; a refreshed token is written to the DataManager before
 * retryFailedCall runs, and subclasses do the retry by overriding handleRetry. Detaching cancels
 * every subscription in the CompositeDisposable, including a refresh in flight.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import com.google.gson.JsonObject;

import java.io.IOException;

import javax.inject.Inject;

import app.common.util.AppConstants;
import app.common.util.rx.SchedulerProvider;
import app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.varys.kagcs.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screens' presenters: holds the view while attached, and turns failed calls into what
 * the user sees. A call refused for an expired token refreshes the token and is made again through
 * retryFailedCall with the bundle and tag it failed with; when the refresh is refused too, the user
 * is logged out.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    /**
     * Null before onAttach and after onDetach; check isViewAttached before use.
     */
    private V mvpView;

    @Inject
    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        // clear rather than dispose, so the same container accepts new subscriptions after the
        // next onAttach.
        compositeDisposable.clear();
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /** Whether the logged-in user is a tutor. */
    public boolean isTutorUser() {
        return dataManager.getUserType() == 3;
    }

    @Override
    public void handleError(RetrofitException error, Bundle bundle, String apiTag) {
        // A detached presenter drops the error: nothing shows and no refresh starts.
        if (!isViewAttached()) return;
        switch (error.getKind()) {
            case HTTP:
                // E.g. a 401 with error TOKEN_EXPIRED refreshes; a 500 with message "Down" shows
                // Down; a 500 with no readable body shows some_error.
                if (error.isTokenExpired())
                    refreshToken(bundle, apiTag);
                else if (error.getErrorMessage() != null)
                    getMvpView().onError(error.getErrorMessage());
                else
                    getMvpView().showErrorId(R.string.some_error);
                break;
            case NETWORK:
                getMvpView().showErrorId(R.string.connection_error);
                break;
            // UNEXPECTED lands here.
            default:
                getMvpView().showErrorId(R.string.some_error);
        }
    }

    public void handleApiError(RetrofitException error, Bundle bundle, String apiTag) {
        handleError(error, bundle, apiTag);
    }

    private void refreshToken(Bundle bundle, String apiTag) {
        JsonObject body = new JsonObject();
        body.addProperty("refreshToken", dataManager.getRefreshToken());
        // getMvpView is non-null here because handleError checked attachment; the org id string
        // must parse as an integer or Integer.valueOf throws.
        body.addProperty("orgId", Integer.valueOf(getMvpView().getViewContext().getString(R.string.valmera_org_id)));
        // Runs on the io scheduler and delivers on the ui one, so the callbacks below may touch
        // the view.
        compositeDisposable.add(dataManager.refreshToken(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(model -> {
                    // Token and expiry are stored before the retry, so the retried call can read
                    // the new token.
                    dataManager.setAccessToken(model.getAuthToken().getToken());
                    dataManager.setTokenExpiryTime(model.getAuthToken().getTokenExpiryTime());
                    retryFailedCall(bundle, apiTag);
                }, throwable -> {
                    // A network failure, raw or wrapped, keeps the user logged in: only a
                    // connection error shows and the failed call is not retried.
                    if (throwable instanceof IOException || (throwable instanceof RetrofitException
                            && ((RetrofitException) throwable).getKind() == RetrofitException.Kind.NETWORK)) {
                        if (isViewAttached()) getMvpView().showErrorId(R.string.connection_error);
                        return;
                    }
                    // Any other failure clears the stored preferences even when the view is gone,
                    // then sends an attached view to login.
                    dataManager.clearPreferences();
                    if (isViewAttached()) getMvpView().openActivityOnTokenExpire();
                }));
    }

    /** Makes a call again after its token was refreshed; presenters override this or handleRetry. */
    @Override
    public void retryFailedCall(Bundle bundle, String apiTag) {
        handleRetry(bundle, apiTag);
    }

    /**
     * Empty by default, so a presenter that overrides neither method makes no retry after a
     * refresh.
     */
    public void handleRetry(Bundle bundle, String apiTag) {
    }

    // notices and enquiries
    public boolean isTutorLoggedIn() {
        return dataManager.getUserType() == AppConstants.RoleType.TUTOR.getValue();
    }

    /** The tutor whose data a caretaker works on (-1 for none). */
    public int getCaretakerTutorId() {
        return dataManager.getCaretakerTutorId();
    }

    // attendance
    public boolean isStudentLoggedIn() {
        return dataManager.getUserType() == AppConstants.RoleType.STUDENT.getValue();
    }
}
