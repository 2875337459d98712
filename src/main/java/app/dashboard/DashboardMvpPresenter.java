package app.dashboard;

import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.student.home.StudentHomeMvpPresenter;

public interface DashboardMvpPresenter<V extends DashboardMvpView> extends MvpPresenter<V>, StudentHomeMvpPresenter {

    void fetchDashboard();

    void fetchBatchTests(String batchCode);

    /** A GMT timestamp as "MMM dd, hh:mm aa" in GMT. */
    String formatTimestamp(String timestamp);

    /** A GMT timestamp as "MMM dd, hh:mm aa" in the device's time zone. */
    String formatTimestampLocal(String timestamp);
}
