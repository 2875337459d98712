/*
 * Presenter contract for the student dashboard: it fetches the dashboard and one batch's tests,
 * formats GMT timestamps, and routes store deep links to the attached view.
 */
package app.dashboard;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.student.home.StudentHomeMvpPresenter;

public interface DashboardMvpPresenter<V extends DashboardMvpView> extends MvpPresenter<V>, StudentHomeMvpPresenter {

    void fetchDashboard();

    void fetchBatchTests(String batchCode);

    /** A GMT timestamp as "MMM dd, hh:mm aa" in GMT. */
    String formatTimestamp(String timestamp);

    /** A GMT timestamp as "MMM dd, hh:mm aa" in the device's time zone. */
    String formatTimestampLocal(String timestamp);

    V getMvpView();

    /** An EXECUTE_QUERY deep link: the store of its query (paramTwo) on its tab (paramOne). */
    @Override
    default void handleDeeplink(DeeplinkModel deeplinkModel) {
        // Without a link or an attached view, the link is dropped.
        if (deeplinkModel != null && getMvpView() != null)
            getMvpView().showStore(deeplinkModel.getParamTwo(), deeplinkModel.getParamOne());
    }
}
