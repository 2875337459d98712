/*
 * Loads a student's attendance for one calendar month in pages of 30, and submits feedback on a
 * single attendance entry, passing results to the attached view. setStudent and setCalendar supply
 * the inputs. fetchAttendance reads the month and year from the calendar and the start row from
 * offset. Each success callback moves offset and hasMore forward, so the next call fetches the
 * following page. The loading flag is raised before each request, lowered in its callbacks and
 * read back through isLoading. Failed calls store their arguments in a Bundle under an API tag,
 * and retryFailedCall uses that tag to repeat the call.
 */
package app.attendance;

import android.os.Bundle;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;
import app.common.util.DateUtils2;

import io.reactivex.disposables.CompositeDisposable;

import com.google.gson.JsonObject;

import java.util.Calendar;

import javax.inject.Inject;

public class AttendancePresenter<V extends AttendanceMvpView> extends BasePresenter<V> implements AttendanceMvpPresenter<V> {
    /**
     * Whose attendance is fetched when the user is not the student; if left null, resolveStudentId
     * falls back to the stored selected id.
     */
    public StudentBaseModel student;
    /**
     * Row offset of the next page; it advances by 30 only after a full page arrives.
     */
    public int offset = 0;
    /**
     * Starts true, before any page is known to be short, and is cleared once a page returns fewer
     * than 30 rows.
     */
    public boolean hasMore = true;
    /**
     * True from the moment a request starts until one of its callbacks runs with the view
     * attached.
     */
    public boolean loading = false;
    /**
     * Must be set before fetchAttendance, which reads its month and year; it is only set through
     * setCalendar.
     */
    public Calendar calendar;

    @Inject
    public AttendancePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public Calendar getCalendar() {
        return this.calendar;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public void setStudent(StudentBaseModel studentBaseModel) {
        this.student = studentBaseModel;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public boolean isHasMore() {
        return this.hasMore;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Runs when clear is true, so the month is read again from its first row.
     */
    public void resetPaging() {
        this.offset = 0;
        setHasMore(true);
    }

    @Override
    public void retryFailedCall(Bundle bundle, String apiTag) {
        // Each tag matches an error handler below and reads back the keys that handler stored. An
        // attendance retry passes clear as true, so it restarts from offset 0.
        if (apiTag.equals("API_ATTENDANCE_FOR_MONTH")) {
            fetchAttendance(bundle.getInt("PARAM_BATCH_ID"), true);
        } else if (apiTag.equals("API_STUDENT_FEEDBACK")) {
            submitFeedback(bundle.getInt("PARAM_BATCH_ID"), (StudentAttendance) bundle.getParcelable("PARAM_STUDENT_ATTENDANCE"));
        }
    }

    @Override
    public String formatDate(String date) {
        // Both the GMT input pattern and the day-month-year output pattern come from the view's
        // context, so a view must be attached.
        return DateUtils2.convertDate(date, getMvpView().getViewContext().getString(R.string.date_format_Z_gmt), getMvpView().getViewContext().getString(R.string.date_format_day_month_year));
    }

    @Override
    public void submitFeedback(int batchId, StudentAttendance studentAttendance) {
        // On success the same studentAttendance object goes back to the view through
        // updateAttendance, so the entry shows the values that were sent.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().submitStudentFeedback(getDataManager().getAccessToken(), buildFeedbackRequest(batchId, studentAttendance)).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onFeedbackSuccess(studentAttendance, model), throwable -> onFeedbackError(batchId, studentAttendance, throwable)));
    }

    private void onFeedbackSuccess(StudentAttendance studentAttendance, BaseResponseModel baseResponseModel) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            getMvpView().updateAttendance(studentAttendance);
            getMvpView().onFeedbackSubmitted();
        }
    }

    private void onFeedbackError(int batchId, StudentAttendance studentAttendance, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_BATCH_ID", batchId);
            // The entry itself is stored so that a retry resends the same feedback and rating.
            bundle.putParcelable("PARAM_STUDENT_ATTENDANCE", studentAttendance);
            handleError((RetrofitException) throwable, bundle, "API_STUDENT_FEEDBACK");
        }
    }

    /**
     * Example: batch 7 and an entry with id 42 and rating 4 give a body holding the feedback text,
     * rating 4, attendanceId 42 and batchId 7.
     */
    public final JsonObject buildFeedbackRequest(int batchId, StudentAttendance studentAttendance) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("feedback", studentAttendance.getFeedback());
        requestParams.addProperty("rating", studentAttendance.getRating());
        requestParams.addProperty("attendanceId", studentAttendance.getAttendanceId());
        requestParams.addProperty("batchId", batchId);
        return requestParams;
    }

    @Override
    public void fetchAttendance(int batchId, boolean clear) {
        // Tutor and other logins call different endpoints with the same arguments and matching
        // callbacks; only the request source differs.
        if (isTutorLoggedIn()) {
            getMvpView().showLoading();
            setLoading(true);
            if (clear) {
                resetPaging();
            }
            // Calendar.MONTH counts from 0, so March is sent as 3. The 30 is the page size that
            // the success callback compares against.
            getCompositeDisposable().add(getDataManager().getTutorStudentAttendance(getDataManager().getAccessToken(), batchId, resolveStudentId(), this.calendar.get(Calendar.MONTH) + 1, this.calendar.get(Calendar.YEAR), 30, this.offset).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onAttendanceLoaded(clear, model), throwable -> onAttendanceError(batchId, throwable)));
            return;
        }
        getMvpView().showLoading();
        setLoading(true);
        if (clear) {
            resetPaging();
        }
        getCompositeDisposable().add(getDataManager().getStudentAttendance(getDataManager().getAccessToken(), batchId, resolveStudentId(), this.calendar.get(Calendar.MONTH) + 1, this.calendar.get(Calendar.YEAR), 30, this.offset).subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui()).subscribe(model -> onFallbackAttendanceLoaded(clear, model), throwable -> onFallbackAttendanceError(batchId, throwable)));
    }

    private void onAttendanceLoaded(boolean clear, StudentAttendanceModel studentAttendanceModel) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            setLoading(false);
            // If the data or its list is missing, offset and hasMore keep their values, but
            // showAttendance is still called.
            if (studentAttendanceModel.getAttendanceData() != null && studentAttendanceModel.getAttendanceData().getStudentAttendances() != null) {
                // Example: at offset 0, a reply of 30 rows gives offset 30 and hasMore true; a
                // following reply of 12 rows sets hasMore false and leaves offset at 30.
                if (studentAttendanceModel.getAttendanceData().getStudentAttendances().size() < 30) {
                    setHasMore(false);
                } else {
                    setHasMore(true);
                    this.offset += 30;
                }
            }
            getMvpView().showAttendance(studentAttendanceModel.getAttendanceData(), clear);
        }
    }

    private void onAttendanceError(int batchId, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            setLoading(false);
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_BATCH_ID", batchId);
            handleError((RetrofitException) throwable, bundle, "API_ATTENDANCE_FOR_MONTH");
        }
    }

    // Uses the selected student's id unless the logged-in user is the student
    public final int resolveStudentId() {
        if (!isStudentLoggedIn()) {
            StudentBaseModel studentBaseModel = this.student;
            // For a non-student login with no student set, the stored selected id is used, which
            // is the same value a student login gets.
            if (studentBaseModel == null) {
                return getDataManager().getSelectedStudentId();
            }
            return studentBaseModel.getStudentId();
        }
        return getDataManager().getSelectedStudentId();
    }

    /**
     * Mirrors onAttendanceLoaded for replies from the non-tutor endpoint, with the same 30-row
     * paging rule.
     */
    private void onFallbackAttendanceLoaded(boolean clear, StudentAttendanceModel studentAttendanceModel) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            setLoading(false);
            if (studentAttendanceModel.getAttendanceData() != null && studentAttendanceModel.getAttendanceData().getStudentAttendances() != null) {
                if (studentAttendanceModel.getAttendanceData().getStudentAttendances().size() < 30) {
                    setHasMore(false);
                } else {
                    setHasMore(true);
                    this.offset += 30;
                }
            }
            getMvpView().showAttendance(studentAttendanceModel.getAttendanceData(), clear);
        }
    }

    private void onFallbackAttendanceError(int batchId, Throwable throwable) throws Exception {
        if (isViewAttached()) {
            getMvpView().hideLoading();
            setLoading(false);
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_BATCH_ID", batchId);
            // Shares the retry tag with the tutor path; a retry calls fetchAttendance, which picks
            // the endpoint again from the current login.
            handleError((RetrofitException) throwable, bundle, "API_ATTENDANCE_FOR_MONTH");
        }
    }
}
