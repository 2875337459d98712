/*
 * View contract the dashboard presenter drives. It receives the loaded dashboard, the test list
 * for one batch, and store requests that come from deep links.
 */
package app.dashboard;

import java.util.List;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel;
import co.valmera.app.ui.base.MvpView;

/** The student dashboard screen: the dashboard, and the tests of one of its batches. */
public interface DashboardMvpView extends MvpView {

    void showDashboard(StudentDashboardModel.StudentDashboard dashboard);

    void showBatchTests(List<TestBaseModel> tests);

    /** Shows the home's store of cards for a query, with the given tab selected (null: the home's own). */
    void showStore(String query, String tabId);
}
