package co.valmera.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the loading, message and keyboard calls that its fragments forward to
 * their host.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private AlertDialog messageDialog;

    public boolean isHostReady() {
        return !isFinishing() && !isDestroyed();
    }

    public Context getHostContext() {
        return this;
    }

    public void onFragmentAttached() {
    }

    public void showLoadingId(int resId) {
        hideLoading();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    public void hideLoader() {
        hideLoading();
    }

    public void showErrorId(int resId) {
        showMessage(getString(resId), true);
    }

    public void showSuccessId(int resId) {
        showMessage(getString(resId), false);
    }

    public void showWarning(String message) {
        showMessage(message, true);
    }

    public void onError(String message) {
        showMessage(message, true);
    }

    /** Shows the message in a dialog, titled as an error when isError. */
    public void showMessage(String message, boolean isError) {
        if (!isHostReady()) return;
        hideDialogs();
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
