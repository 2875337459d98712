/*
 * Gives every screen a lazily built Dagger component, a progress dialog and a message dialog,
 * keyboard hiding, and two ways to restart the task at login or at the splash. A new loader
 * replaces the old loader, and a new message replaces both the loader and the old message, so each
 * dialog field holds the one dialog of its kind this class shows. Message calls first check that
 * the activity is still alive.
 */
package co.valmera.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.di.component.ActivityComponent;
import app.di.component.DaggerActivityComponent;
import app.di.module.ActivityModule;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.varys.kagcs.R;

/**
 * Base of the app's screens: the loading, message and keyboard calls that its fragments forward to
 * their host.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView {

    private ProgressDialog progressDialog;
    private AlertDialog messageDialog;

    private ActivityComponent activityComponent;

    /**
     * Built on first call and kept for the activity's life; the cast needs the application to be
     * ValmeraApplication.
     */
    public ActivityComponent getActivityComponent() {
        if (activityComponent == null)
            activityComponent = DaggerActivityComponent.builder()
                    .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                    .activityModule(new ActivityModule(this))
                    .build();
        return activityComponent;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /** Back to login, with every other screen closed. */
    @Override
    public void openActivityOnTokenExpire() {
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to a screen of
        // the expired session.
        startActivity(new Intent(this, LoginLandingActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /** Starts the app again from the splash, every other screen closed (after a login, or when asked to). */
    public void restartApp() {
        startActivity(new Intent(this, KSplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void showLoading() {
        showLoadingId(R.string.loading);
    }

    public boolean isHostReady() {
        // False once the activity is finishing or destroyed; showMessage uses it to avoid opening
        // a dialog on a window that is going away.
        return !isFinishing() && !isDestroyed();
    }

    public Context getHostContext() {
        return this;
    }

    public void onFragmentAttached() {
    }

    public void showLoadingId(int resId) {
        // Dismisses any earlier loader first, otherwise it would stay on screen with no field left
        // to dismiss it.
        hideLoading();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(resId));
        // Not cancelable, so the user cannot close it; only hideLoading or hideDialogs does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Nulled even when it was not showing, so calling this again does nothing.
        progressDialog = null;
    }

    public void hideLoader() {
        hideLoading();
    }

    @Override
    public void showErrorId(int resId) {
        showMessage(getString(resId), true);
    }

    public void showSuccessId(int resId) {
        showMessage(getString(resId), false);
    }

    public void showWarning(String message) {
        showMessage(message, true);
    }

    @Override
    public void onError(String message) {
        showMessage(message, true);
    }

    /** Shows the message in a dialog, titled as an error when isError. */
    public void showMessage(String message, boolean isError) {
        if (!isHostReady()) return;
        // Dismisses the loader and any earlier message, so a message replaces both.
        hideDialogs();
        // Errors get the title Error; other messages have no title. The OK button has no listener
        // and just closes the dialog.
        messageDialog = new AlertDialog.Builder(this)
                .setTitle(isError ? "Error" : null)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void hideDialogs() {
        hideLoading();
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();
        messageDialog = null;
    }

    public void hideKeyboard() {
        // With no focused view nothing happens, since the keyboard is hidden through the focused
        // view's window token.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Loads the screen's data again; screens with data override it. */
    public void reloadData() {
    }
}
