/*
 * Presenters here reach their screen through view?., which drops the call when no view is
 * attached. The interface covers loading and message display, access to the host, and result
 * callbacks.
 */
package app.ui.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;

/** The view side of a BaseFragment screen: the calls its presenters and hosts make on it. */
public interface BaseView {

    boolean isHostReady();

    Application getApp();

    /**
     * LeaderboardPresenter calls it when a load ends either way. QuasaLixPresenter calls it on
     * every failure.
     */
    void onRetry();

    /**
     * LeaderboardPresenter calls it as each leaderboard load starts, before the request is sent.
     */
    void onBuyClicked();

    /**
     * CoursesPresenterImpl reads its connection error text through this context.
     */
    Context getHostContext();

    void openLeadLink(CreateLeadResponse leadResponse);

    void showLoadingId(int resId);

    void hideLoading();

    void showErrorId(int resId);

    void hideKeyboard();

    Integer getOrgId();

    void reloadData();

    void onError(String message);

    void hideDialogs();

    void showToast(String message);

    void showSuccessId(int resId);

    void showWarning(String message);

    void onMediaPaths(ArrayList<String> imageUris);

    void onLoadComplete();

    void onFeeSettingsLoaded(FeeSettingsModel model);

    void onRefresh2();

    void onDataReady();

    void onStringsReceived(ArrayList<String> strings);

    void onSocketEvent(GlobalSocketEvent globalSocketEvent);

    void onBundleResult(Bundle b, String tag);

    void onNetworkChanged();
}
