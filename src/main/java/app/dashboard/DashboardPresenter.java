/*
 * Fetches the dashboard summary and the tests of one batch for the attached view, and formats
 * server timestamps for display. Both requests send the stored selected student id, or null when
 * it is -1. They run on the io scheduler and report back on the ui scheduler. Errors that are
 * RetrofitException instances go to handleError with a tag, and retryFailedCall maps that tag back
 * to the matching fetch.
 */
package app.dashboard;

import android.os.Bundle;

import co.valmera.app.data.model.student.dashboard.StudentBatchTestModel;
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;
import app.common.util.DateUtils2;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class DashboardPresenter<V extends DashboardMvpView> extends BasePresenter<V> implements DashboardMvpPresenter<V> {

    @Inject
    public DashboardPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void fetchBatchTests(String batchCode) {
        getMvpView().showLoading();
        // A selected id of -1 becomes null, so the request carries no student id; any other value
        // is boxed and sent.
        getCompositeDisposable().add(getDataManager().getBatchTests(getDataManager().getAccessToken(), batchCode, getDataManager().getSelectedStudentId() == -1 ? null : Integer.valueOf(getDataManager().getSelectedStudentId())).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onBatchTestsLoaded(model), throwable -> onBatchTestsError(batchCode, throwable)));
    }

    private void onBatchTestsLoaded(StudentBatchTestModel studentBatchTestModel) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            getMvpView().showBatchTests(studentBatchTestModel.getTestsList());
        }
    }

    private void onBatchTestsError(String batchCode, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            Bundle bundle = new Bundle();
            // Stored so that retryFailedCall can request the same batch again.
            bundle.putString("PARAM_BATCH_CODE", batchCode);
            // Other error types only hide the loading indicator; nothing else reaches the view.
            if (throwable instanceof RetrofitException) {
                handleError((RetrofitException) throwable, bundle, "API_BATCH_TESTS");
            }
        }
    }

    @Override
    public String formatTimestamp(String timestamp) {
        // The output pattern MMM dd, hh:mm aa gives text like Mar 12, 04:30 PM.
        // formatTimestampLocal uses the same patterns but goes through DateUtils2.convertDate
        // instead.
        return DateUtils2.convertDateTime(timestamp, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt), "MMM dd, hh:mm aa");
    }

    @Override
    public void retryFailedCall(Bundle bundle, String apiTag) {
        // Tags other than these two are ignored.
        if (apiTag.equals("API_DASHBOARD_DETAILS")) {
            fetchDashboard();
        } else if (apiTag.equals("API_BATCH_TESTS")) {
            fetchBatchTests(bundle.getString("PARAM_BATCH_CODE"));
        }
    }

    @Override
    public String formatTimestampLocal(String timestamp) {
        return DateUtils2.convertDate(timestamp, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt), "MMM dd, hh:mm aa");
    }

    @Override
    public void fetchDashboard() {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getStudentDashboard(getDataManager().getAccessToken(), getDataManager().getSelectedStudentId() == -1 ? null : Integer.valueOf(getDataManager().getSelectedStudentId())).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onDashboardLoaded(model), throwable -> onDashboardError(throwable)));
    }

    private void onDashboardLoaded(StudentDashboardModel studentDashboardModel) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            getMvpView().showDashboard(studentDashboardModel.getStudentDashboard());
        }
    }

    private void onDashboardError(Throwable throwable) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            if (throwable instanceof RetrofitException) {
                // fetchDashboard takes no arguments, so nothing is kept for a retry and the bundle
                // is null.
                handleError((RetrofitException) throwable, (Bundle) null, "API_DASHBOARD_DETAILS");
            }
        }
    }
}
