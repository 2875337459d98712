/*
 * A screen implements it so a presenter can show progress, errors as text or a string resource id,
 * and reach a Context.
 */
package co.valmera.app.ui.base;

import android.content.Context;

/** What a presenter may ask of its screen. */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void onError(String message);

    void showErrorId(int resId);

    Context getViewContext();

    /** The session ended (its token could not be refreshed): the user has to log in again. */
    void openActivityOnTokenExpire();
}
