/*
 * Presenter contract: bound to one view between onAttach and onDetach; failed calls are handled or
 * retried by their tag.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.network.retrofit.RetrofitException;

public interface MvpPresenter<V extends MvpView> {

    void onAttach(V mvpView);

    void onDetach();

    void handleError(RetrofitException error, Bundle bundle, String apiTag);

    void retryFailedCall(Bundle bundle, String apiTag);
}
