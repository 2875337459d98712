/*
 * Drives the enquiry details screen: it deletes an enquiry, loads and changes its activities and
 * status, loads batches and adds a student, each through a DataManager call authorised with the
 * stored access token. Every network action shows loading, and its success or error callback hides
 * it only while the view is still attached. Success handlers either push results to the view or,
 * after an activity change, start fetchActivities again so the list reloads. Error handlers pack
 * the call's own arguments and pass a path name to handleApiError, and retryFailedCall maps that
 * name back to the same public method. A tutor or caretaker id of -1 is sent to the server as null
 * in every request that takes one.
 */
package app.client.core.ui.main.enquiry.details;

import android.os.Bundle;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.list.BatchBaseListModel;
import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.common.util.AppConstants;
import app.common.util.DateUtils2;
import app.client.core.util.mode.ONLINE_ALL;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * Each call shows loading, runs on the io scheduler, delivers on the ui scheduler and is held by
 * the composite disposable. On failure, its arguments go into a Bundle under a path key so
 * retryFailedCall can replay the call.
 */
public class EnquiryActivityPresenter<V extends EnquiryActivityView> extends BasePresenter<V>
        implements EnquiryActivityContract<V> {

    @Inject
    public EnquiryActivityPresenter(DataManager mDataManager, SchedulerProvider mSchedulerProvider, CompositeDisposable mCompositeDisposable) {
        super(mDataManager, mSchedulerProvider, mCompositeDisposable);
    }

    /**
     * The response model is not read, so any successful completion counts as a delete. Declared
     * throws Exception to fit the RxJava success Consumer, as are the other callbacks here.
     */
    private void onEnquiryDeleted(BaseResponseModel baseResponseModel) throws Exception {

        // A response can arrive after the view has detached; each callback then returns before any
        // view call, and the loading indicator is left as it was.
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().showToast("Enquiry Deleted successfully !!");
        getMvpView().onEnquiryRemoved();
        getMvpView().closeScreen();
    }

    /**
     * A tutorId of -1 goes to the server as null. The error path stores the raw -1, so a retry
     * through retryFailedCall sends null again.
     */
    @Override
    public void deleteEnquiry(int enquiryId, int tutorId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().deleteEnquiry(
                        getDataManager().getAccessToken()
                        , enquiryId, tutorId == -1 ? null : tutorId)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(baseResponseModel -> onEnquiryDeleted(baseResponseModel), throwable -> onDeleteEnquiryError(enquiryId, tutorId, throwable)));
    }

    private void onDeleteEnquiryError(int enquiryId, int tutor, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", tutor);
        // This path string must match a case in retryFailedCall, or a retry does nothing.
        handleApiError((RetrofitException) throwable, bundle, "Delete_Enquiry_API");
    }

    private void onBatchListLoaded(BatchBaseListModel batchBaseListModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().showBatches(batchBaseListModel.getData());
    }

    private void onBatchListError(Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        // No bundle is stored because retrying BATCH_LIST_API calls fetchBatches with no
        // arguments, and it works out the caretaker id again.
        handleApiError((RetrofitException) throwable, null, "BATCH_LIST_API");
    }

    private void onActivitiesLoaded(EnquiryListActivityModel enquiryListActivityModel) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        getMvpView().showActivities(enquiryListActivityModel);
    }

    /**
     * This handler also catches failed reloads started by onActivityUpdated and
     * onActivityUpdatedAndRefresh, so a retry after such a failure repeats only the fetch, not the
     * edit that succeeded before it.
     */
    private void onActivitiesError(int enquiryID, int tutor, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryID);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", tutor);
        handleApiError((RetrofitException) throwable, bundle, "Get_Enquiry_Activities_API");
    }

    @Override
    public void fetchActivities(int enquiryId, int tutor) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().getEnquiryActivities(getDataManager().getAccessToken(), enquiryId, tutor == -1 ? null : tutor)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(enquiryActivitiesModel -> onActivitiesLoaded(enquiryActivitiesModel)
                                , throwable -> onActivitiesError(enquiryId, tutor, throwable)));
    }

    /**
     * The response body is not read; completing without error is taken as success.
     */
    private void onStudentAdded(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        getMvpView().showStudentAdded();
    }

    @Override
    public void addStudent(String name, String mobile, ArrayList<BatchBaseModel> batches, int enquiryId) {

        // Loading is shown before the parameters are built, so the null branch must hide it again.
        // A null result means validateMobile rejected the number, and then no request is sent.
        // batches must be non-null, since the builder iterates it.
        getMvpView().showLoading();
        JsonObject params = buildAddStudentParams(name, mobile, batches, enquiryId);
        if (params == null) {
            getMvpView().hideLoading();
            getMvpView().showInvalidMobile();
            return;
        }

        getCompositeDisposable().add(
                getDataManager().addStudent(getDataManager().getAccessToken(), params)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(basicResponse -> onStudentAdded(basicResponse),
                                throwable -> onAddStudentError(name, mobile, enquiryId, batches, throwable))
        );

    }

    private void onAddStudentError(String name, String mobile, int enquiryId, ArrayList<BatchBaseModel> batches, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putString("PARAM_NAME", name);
        // The mobile number is stored as the user typed it, not as cleaned, so a retry goes
        // through validateMobile again.
        bundle.putString("PARAM_MOBILE", mobile);
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putParcelableArrayList("PARAM_BATCHES", batches);
        handleApiError((RetrofitException) throwable, bundle, "API_ADD_STUDENT");
    }

    private void onActivityUpdated(int enquiryId, int tutor, BaseResponseModel baseResponseModel) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        // hideLoading runs first and fetchActivities then shows loading again, so the indicator
        // stays up through the reload. The tutor value is passed through raw, which keeps the -1
        // convention intact.
        fetchActivities(enquiryId, tutor);

    }

    private void onUpdateActivityError(int enquiryId, int activityId, String status, int tutor, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putInt("param_activity_id", activityId);
        bundle.putString("param_activity_status", status);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", tutor);
        handleApiError((RetrofitException) throwable, bundle, "Update_Activity_API");
    }

    private void onEnquiryStatusUpdated(EnquiryStatus enquiryStatus, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        // The status shown is the one that was sent, captured by the lambda, not a value read from
        // the response.
        getMvpView().showEnquiryStatus(enquiryStatus);
    }

    private void onUpdateEnquiryStatusError(int enquiryId, EnquiryStatus enquiryStatus, int tutor, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putParcelable("param_enquiry_status", enquiryStatus);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", tutor);
        handleApiError((RetrofitException) throwable, bundle, "Update_Enquiry_Status_API");
    }

    /**
     * enquiryStatus must be non-null, because buildEnquiryStatusParams calls getValue on it to
     * form the body {"status": value}.
     */
    @Override
    public void updateEnquiryStatus(int enquiryId, EnquiryStatus enquiryStatus, int tutor) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().updateEnquiryStatus(getDataManager().getAccessToken(), enquiryId, buildEnquiryStatusParams(enquiryStatus), tutor == -1 ? null : tutor)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(basicResponse -> onEnquiryStatusUpdated(enquiryStatus, basicResponse),
                                throwable -> onUpdateEnquiryStatusError(enquiryId, enquiryStatus, tutor, throwable))
        );
    }

    private void onActivityUpdatedAndRefresh(int enquiryId, int tutor, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        // The reload is started before onActivityAdded is called. Both run in the same ui
        // callback, so the view is told of the addition while the fetch is still in flight.
        fetchActivities(enquiryId, tutor);

        getMvpView().onActivityAdded();

    }

    private void onAddActivityError(int enquiryId, EnquiryActivity enquiryActivity, int tutor, Throwable throwable) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("param_enquiry_id", enquiryId);
        bundle.putParcelable("param_enquiry_activity", enquiryActivity);
        bundle.putInt("ENQUIRY_CARETAKER_TUTOR_ID", tutor);
        handleApiError((RetrofitException) throwable, bundle, "Add_Activity_API");
    }

    /**
     * The request body carries only the activity's type and end time; see buildActivityParams.
     */
    @Override
    public void addActivity(int enquiryId, EnquiryActivity enquiryActivity, int tutor) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().addEnquiryActivity(getDataManager().getAccessToken(), enquiryId, buildActivityParams(enquiryActivity), tutor == -1 ? null : tutor)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(basicResponse -> onActivityUpdatedAndRefresh(enquiryId, tutor, basicResponse),
                                throwable -> onAddActivityError(enquiryId, enquiryActivity, tutor, throwable)));
    }

    /**
     * The status string is sent unchanged as {"status": status}. On success the list is reloaded,
     * but unlike addActivity the view gets no separate notice.
     */
    @Override
    public void updateActivity(int enquiryId, int activityId, String status, int tutor) {
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager().updateEnquiryActivity(getDataManager().getAccessToken(), enquiryId, activityId, buildStatusParams(status), tutor == -1 ? null : tutor)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(basicResponse -> onActivityUpdated(enquiryId, tutor, basicResponse),
                                throwable -> onUpdateActivityError(enquiryId, activityId, status, tutor, throwable)));

    }

    /**
     * getTutorId returns -1 for non-tutors, so the caretaker id is compared against either the
     * user's own tutor id or -1. For example, a tutor with id 42 whose caretaker id is also 42
     * sends no filter, while a caretaker id of 7 is sent as 7. The permission and online-mode
     * values come from constants and do not change per call.
     */
    @Override
    public void fetchBatches() {
        // -1 sends no caretaker filter
        int caretakerId;
        if (getCaretakerTutorId() == getTutorId())
            caretakerId = -1;
        else
            caretakerId = getCaretakerTutorId();
        getMvpView().showLoading();
        getCompositeDisposable().add(
                getDataManager()
                        .getBatches(getDataManager().getAccessToken()
                                , AppConstants.Permission.CAN_MANAGE_STUDENTS.getValue()
                                , ONLINE_ALL.OFFLINE.getValue()
                                , caretakerId == -1 ? null : caretakerId)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(batchBaseListModel
                                        -> onBatchListLoaded(batchBaseListModel),
                                throwable -> onBatchListError(throwable))
        );
    }

    /**
     * Each case reads back the keys its error handler wrote and calls the original public method,
     * which shows loading and subscribes afresh. Keys missing from the bundle read back as 0 or
     * null. BATCH_LIST_API is the only case that ignores the bundle, which matters because it
     * arrives as null. An unknown path falls to default and nothing happens.
     */
    @Override
    public void retryFailedCall(Bundle bundle, String path) {
        switch (path) {
            case "Get_Enquiry_Activities_API":
                int enquiryId = bundle.getInt("param_enquiry_id");
                int tutorId = bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID");
                fetchActivities(enquiryId, tutorId);
                break;
            case "Update_Activity_API":
                int enquiry = bundle.getInt("param_enquiry_id");
                int activity = bundle.getInt("param_activity_id");
                String status = bundle.getString("param_activity_status");
                int tutorCode = bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID");
                updateActivity(enquiry, activity, status, tutorCode);
                break;
            case "Update_Enquiry_Status_API":
                int id = bundle.getInt("param_enquiry_id");
                EnquiryStatus enquiryStatus = bundle.getParcelable("param_enquiry_status");
                int tutorCodeEnquiry = bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID");
                updateEnquiryStatus(id, enquiryStatus, tutorCodeEnquiry);
                break;
            case "Add_Activity_API":
                int enquiryIdActivity = bundle.getInt("param_enquiry_id");
                EnquiryActivity enquiryActivity = bundle.getParcelable("param_enquiry_activity");
                int tutorCodeActivity = bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID");
                addActivity(enquiryIdActivity, enquiryActivity, tutorCodeActivity);
                break;
            case "BATCH_LIST_API":
                fetchBatches();
                break;
            case "API_ADD_STUDENT":
                String name = bundle.getString("PARAM_NAME");
                String mobile = bundle.getString("PARAM_MOBILE");
                int enquiryID = bundle.getInt("param_enquiry_id");
                ArrayList<BatchBaseModel> batches = bundle.getParcelableArrayList("PARAM_BATCHES");
                addStudent(name, mobile, batches, enquiryID);
                break;
            case "Delete_Enquiry_API":
                int enquiryIdDelete = bundle.getInt("param_enquiry_id");
                int tutorIdDelete = bundle.getInt("ENQUIRY_CARETAKER_TUTOR_ID");
                deleteEnquiry(enquiryIdDelete, tutorIdDelete);
                break;
            default:
                break;
        }
    }

    public final JsonObject buildEnquiryStatusParams(EnquiryStatus enquiryStatus) {
        JsonObject params = new JsonObject();
        params.addProperty("status", enquiryStatus.getValue());
        return params;
    }

    /**
     * Returns -1 for any user type other than TUTOR. This is the same sentinel the request methods
     * turn into null, and fetchBatches compares against it.
     */
    @Override
    public int getTutorId() {
        int tutorId = -1;
        if (getDataManager().getUserType() == AppConstants.RoleType.TUTOR.getValue())
            tutorId = getDataManager().getTutorId();
        return tutorId;
    }

    /**
     * The "time" key carries the activity's end time; no start time is sent.
     */
    public final JsonObject buildActivityParams(EnquiryActivity enquiryActivity) {
        JsonObject params = new JsonObject();
        params.addProperty("type", enquiryActivity.getType());
        params.addProperty("time", enquiryActivity.getEndTime());
        return params;
    }

    /**
     * Batch codes, enquiryId and name are added before the mobile check. An invalid number
     * therefore throws away the partly built object and returns null, which addStudent treats as
     * an invalid mobile.
     */
    public final JsonObject buildAddStudentParams(String name, String mobile, ArrayList<BatchBaseModel> batches, int enquiryId) {
        JsonObject params = new JsonObject();
        JsonArray array = new JsonArray();
        for (BatchBaseModel batch : batches) {
            array.add(batch.getBatchCode());
        }
        params.addProperty("enquiryId", enquiryId);
        params.add("batchCodeColl", array);
        params.addProperty("name", name);
        String validatedNumber = validateMobile(mobile);
        if (validatedNumber == null)
            return null;
        else
            params.addProperty("mobile", validatedNumber);
        return params;
    }


    /**
     * Strips spaces and hyphens, then rejects anything under 10 characters. After normalizePhone
     * with the device's country code, only a 12-character result is returned. For example,
     * "9876543210" has 10 characters, so it is prefixed to "919876543210" before normalizing.
     * "919876543210" already has 12 and goes to normalizePhone unchanged.
     */
    public final String validateMobile(String mobileNo) {
        String cleanedNo = mobileNo.replaceAll(" ", "");
        cleanedNo = cleanedNo.replaceAll("-", "");
        cleanedNo = cleanedNo.trim();
        if (cleanedNo.length() < 10)
            return null;
        else {
            // a ten-digit number gets the 91 prefix put before the number as entered
            if (cleanedNo.length() == 10)
                cleanedNo = "91" + mobileNo;

            // getMvpView().getContext() is read here to get the country code, so this method needs
            // an attached view.
            cleanedNo = DateUtils2.normalizePhone(cleanedNo, DateUtils2.getCountryCode(getMvpView().getContext()));
            if (cleanedNo.length() != 12)
                return null;
            else
                return cleanedNo;
        }
    }

    public final JsonObject buildStatusParams(String status) {
        JsonObject params = new JsonObject();
        params.addProperty("status", status);
        return params;
    }

    /**
     * Output uses a 12-hour clock with an AM/PM marker, for example 3:45 in the afternoon becomes
     * "03:45 PM".
     */
    @Override
    public String formatTime(String isoTime, String inputFormat) {
        return DateUtils2.convertDateFormat(isoTime, inputFormat, "hh:mm a");
    }

    /**
     * Takes the year, month and day from chosenCal and the hour and minute from the arguments.
     * Seconds and milliseconds are not set, so they keep the moment this copy was created. The
     * result is a strict comparison against a second Calendar made just after it.
     */
    @Override
    public boolean isBeforeTime(Calendar chosenCal, int hour, int min) {

        Calendar chosenCalCopy = Calendar.getInstance();
        chosenCalCopy.set(Calendar.YEAR, chosenCal.get(Calendar.YEAR));
        chosenCalCopy.set(Calendar.MONTH, chosenCal.get(Calendar.MONTH));
        chosenCalCopy.set(Calendar.DATE, chosenCal.get(Calendar.DATE));
        chosenCalCopy.set(Calendar.HOUR_OF_DAY, hour);
        chosenCalCopy.set(Calendar.MINUTE, min);

        Calendar startCalCopy = Calendar.getInstance();

        return chosenCalCopy.getTime().before(startCalCopy.getTime());

    }


    /**
     * Formats as a two-digit day, short month name and four-digit year.
     */
    @Override
    public String formatDisplayDate(String isoDate, String inputFormat) {
        return DateUtils2.convertDateFormat(isoDate, inputFormat, "dd MMM yyyy");
    }

    /**
     * The output pattern comes from a string resource read through the view's context, so the view
     * must be attached.
     */
    @Override
    public String formatDate(Calendar calendar) {
        return DateUtils2.formatDate(calendar.getTime(), getMvpView().getContext().getString(R.string.valmera_date_format));
    }
}
