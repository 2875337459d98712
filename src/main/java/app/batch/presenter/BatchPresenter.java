/*
 * Drives a batch screen: it loads batch details for a tutor or for the selected student, archives
 * or unarchives a batch, clears its study material URL and deletes sessions through one of two
 * endpoints. It also formats names, notice subtitles, attendance and weekly days for display.
 * Requests follow one pattern: show loading, run on the io scheduler, observe on the ui scheduler
 * and join the CompositeDisposable, and handlers return early if the view is detached. Most error
 * handlers pass RetrofitException failures to handleError with a tagged Bundle, and handleRetry
 * maps four tags back to their calls. currentBatch is shared state, set by setBatch and changed
 * after a study material delete.
 */
package app.batch.presenter;

import android.os.Bundle;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchDetailResponseModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.common.util.DateUtils2;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;

public class BatchPresenter<V extends BatchMvpView> extends BasePresenter<V>
        implements BatchMvpPresenter<V> {

    /**
     * Holds the batch last passed to setBatch. onDeleteStudyMaterialSuccess clears its study
     * material URL, so setBatch must have been called before a study material delete succeeds, or
     * that line meets null.
     */
    public BatchList currentBatch;

    @Inject
    public BatchPresenter(DataManager mDataManager,
                          SchedulerProvider mSchedulerProvider,
                          CompositeDisposable mCompositeDisposable) {
        super(mDataManager, mSchedulerProvider, mCompositeDisposable);

    }

    @Override
    public boolean isCurrentUser(int id) {
        return id == getDataManager().getUserId();
    }

    @Override
    public void handleRetry(Bundle bundle, String from) {
        // Each case reads the keys its error handler wrote and repeats the same call. The two
        // detail tags use the tag string itself as the bundle key, and unknown tags do nothing.
        switch (from) {
            case "DELETE_AGORA_SESSION":
                int sessionId = bundle.getInt("PARAM_SESSION_ID");
                // Defaults to false if the key is absent, so the retry goes to the
                // deleteLiveSession endpoint.
                boolean isAgora = bundle.getBoolean("PARAM_SESSION_IS_AGORA", false);
                deleteAgoraSession(sessionId, isAgora);
                break;
            case "DELETE_STUDY_MATERIAL_API":
                deleteStudyMaterial(bundle.getString("param_batch_code"));
                break;
            case "Get_Batch_Details_API":
                String batchCode = bundle.getString("Get_Batch_Details_API");
                fetchBatchDetails(batchCode);
                break;
            case "Get_Student_Batch_Details_API":
                String batchCodeStr = bundle.getString("Get_Student_Batch_Details_API");
                fetchStudentBatchDetails(batchCodeStr);
                break;
            default:
                break;
        }
    }

    @Override
    public String getNoticeSubtitle(NoticeHistory noticeHistory) {
        String subtitle = "";
        // Builds "by <tutor> on <date>", converting the notice time from the date_format_Z_gmt
        // pattern to date_format_month_full. Both patterns come from the view's context, so the
        // view must be attached.
        subtitle = "by " + noticeHistory.getTutorName();
        subtitle += " on ";
        String currentFormat = this.getMvpView().getViewContext().getString(R.string.date_format_Z_gmt);
        String resultFormat = this.getMvpView().getViewContext().getString(R.string.date_format_month_full);
        subtitle += DateUtils2.convertDateTime(noticeHistory.getTime(), currentFormat, resultFormat);
        return subtitle;
    }

    @Override
    public String getAttendanceSummary(int presentStudents, int absentStudents) {
        String summary = "";
        // For 12 present and 3 absent this yields "12 Present, 3 Absent". The counts are printed
        // as given, without checks.
        summary = presentStudents + " Present, " + absentStudents + " Absent";
        return summary;
    }

    /**
     * Student-side load: the response goes to onBatchSettingsLoaded, which calls
     * showStudentBatchDetails. Failures store the batch code under the
     * Get_Student_Batch_Details_API key for retry.
     */
    @Override
    public void fetchStudentBatchDetails(String batchCode) {
        getMvpView().showLoading();
        // -1 means no student is selected, so no student id is sent
        getCompositeDisposable().add(getDataManager()
                .getStudentBatchDetails(getDataManager().getAccessToken(),batchCode, getDataManager().getSelectedStudentId() == -1 ? null :
                        Integer.valueOf(getDataManager().getSelectedStudentId()))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onBatchSettingsLoaded(response),
                        throwable -> onStudentBatchDetailsError(batchCode, throwable)));
    }

    /**
     * isAgoraVideo picks the endpoint: deleteAgoraSession when true, deleteLiveSession otherwise.
     * Both give the same response type, so one subscription serves either. The flag is passed to
     * the error handler so that a retry hits the same endpoint.
     */
    @Override
    public void deleteAgoraSession(Integer sessionId, boolean isAgoraVideo) {
        getMvpView().showLoading();

        Observable<BaseResponseModel> responseObservable;
        if (isAgoraVideo)
            responseObservable = getDataManager().deleteAgoraSession(getDataManager().getAccessToken(),sessionId);
        else
            responseObservable = getDataManager().deleteLiveSession(getDataManager().getAccessToken(),sessionId);

        getCompositeDisposable().add(responseObservable
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onAgoraSessionDeleted(response),
                        throwable -> onAgoraSessionDeleteError(sessionId, isAgoraVideo, throwable)));
    }

    @Override
    public void setBatch(BatchList batch) {
        this.currentBatch = batch;
    }

    /**
     * Builds a display string from first words of names, trusting totalOwners over the list size.
     * A total of 1 gives the full untrimmed name, and 2 or 3 join first names with "and". Any
     * other value lists three first names plus the remainder: a total of 5 with "Red Fox", "Blue
     * Jay" and "Green Owl" gives "Red, Blue, Green and 2 others". The list needs at least
     * min(totalOwners, 3) entries, and three for any value outside 1 to 3, including zero.
     */
    @Override
    public String getBatchOwnerNames(ArrayList<BatchOwner> owners, int totalOwners) {
        String concat = "";
        if (totalOwners == 1)
            concat = owners.get(0).getName();
        else if (totalOwners == 2) {
            // trim drops outer spaces, so split(" ")[0] is the first word rather than an empty
            // string for a name like " Red Fox".
            concat = owners.get(0).getName().trim().split(" ")[0]
                    + " and "
                    + owners.get(1).getName().trim().split(" ")[0];
        } else if (totalOwners == 3) {
            concat = owners.get(0).getName().trim().split(" ")[0]
                    + ", "
                    + owners.get(1).getName().trim().split(" ")[0]
                    + " and "
                    + owners.get(2).getName().trim().split(" ")[0];
        } else {
            concat = owners.get(0).getName().trim().split(" ")[0]
                    + ", "
                    + owners.get(1).getName().trim().split(" ")[0]
                    + ", "
                    + owners.get(2).getName().trim().split(" ")[0]
                    + " and "
                    + (totalOwners - 3) + " others";
        }
        return concat;
    }

    /**
     * Tutor-side load of a batch. Success passes the data to showBatchDetails, and failure stores
     * batchId under the Get_Batch_Details_API key.
     */
    @Override
    public void fetchBatchDetails(String batchId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getBatchDetails(getDataManager().getAccessToken(),batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onBatchDetailsLoaded(response),
                        throwable -> onBatchDetailsError(batchId, throwable)));
    }

    /**
     * Sends the body from createArchiveRequest and hands archiveStatus to the success handler.
     * There, 1 gets the archived toast and any other value gets the unarchived one. Failure only
     * hides loading, with no toast and no retry tag.
     */
    @Override
    public void archiveBatch(String batchCode, int archiveStatus, int isForcefully) {
        getMvpView().showLoading();
        JsonObject observable = createArchiveRequest(batchCode, archiveStatus, isForcefully);
        getCompositeDisposable().add(getDataManager()
                .archiveBatch(getDataManager().getAccessToken(), observable)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onArchiveStatusChanged(archiveStatus, response),
                        throwable -> onArchiveError(throwable)));
    }

    @Override
    public ArrayList<Day> getDaysFromTimings(ArrayList<Timing> list) {
        // Starts from the full day list and marks each day whose number equals a timing's day,
        // copying the timing's start and end. Days without a timing stay as getDaysList returned
        // them, and a later timing for the same day overwrites an earlier one. For example, one
        // timing for day 2 from 10:00 to 11:00 marks day 2 selected with those times.
        ArrayList<Day> days = Day.getDaysList(false);

        for (Timing timing : list) {
            for (Day day : days) {
                if (timing.getDay() == day.getDayNumber()) {
                    day.setDayStartTime(timing.getStart());
                    day.setDayEndTime(timing.getEnd());
                    day.setSelected(true);
                }
            }
        }
        return days;
    }

    private void onArchiveStatusChanged(int archiveStatus, ArchiveBatchesResponse response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        // The view gets the new status first, then a toast chosen by archiveStatus, and finally
        // refreshData.
        getMvpView().hideLoading();
        getMvpView().updateArchiveStatus(archiveStatus);
        if (archiveStatus == 1)
            getMvpView().showToast("Batch Archived !\nYou can access this batch from side drawer!");
        else
            getMvpView().showToast("Batch unarchived successfully!");

        getMvpView().refreshData();
    }

    private void onArchiveError(Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();

    }

    private void onBatchDetailsLoaded(BatchDetailResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showBatchDetails(response.getData());

    }

    private void onBatchDetailsError(String batchId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Get_Batch_Details_API", batchId);
        // Only a RetrofitException reaches handleError with a retry bundle; any other throwable
        // just hides loading. The student, study material and session handlers below follow the
        // same rule.
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Get_Batch_Details_API");
        }
        getMvpView().hideLoading();
    }

    /**
     * Student-side counterpart of onBatchDetailsLoaded; the response data goes to
     * showStudentBatchDetails instead.
     */
    private void onBatchSettingsLoaded(BatchDetailResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showStudentBatchDetails(response.getData());

    }

    private void onStudentBatchDetailsError(String batchId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Get_Student_Batch_Details_API", batchId);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Get_Student_Batch_Details_API");
        }
        getMvpView().hideLoading();
    }

    /**
     * Same rules and list-size needs as getBatchOwnerNames, applied to student names and
     * totalStudents.
     */
    @Override
    public String getStudentNames(ArrayList<StudentBaseModel> students, int totalStudents) {
        String concat = "";
        if (totalStudents == 1)
            concat = students.get(0).getName();
        else if (totalStudents == 2) {
            concat = students.get(0).getName().trim().split(" ")[0]
                    + " and "
                    + students.get(1).getName().trim().split(" ")[0];
        } else if (totalStudents == 3) {
            concat = students.get(0).getName().trim().split(" ")[0]
                    + ", "
                    + students.get(1).getName().trim().split(" ")[0]
                    + " and "
                    + students.get(2).getName().trim().split(" ")[0];
        } else {
            concat = students.get(0).getName().trim().split(" ")[0]
                    + ", "
                    + students.get(1).getName().trim().split(" ")[0]
                    + ", "
                    + students.get(2).getName().trim().split(" ")[0]
                    + " and "
                    + (totalStudents - 3) + " others";
        }
        return concat;
    }

    /**
     * Builds the body {"batchCode", "isArchive", "isForcefully"} for archiveBatch, with the two
     * flags sent as numbers exactly as given.
     */
    public final JsonObject createArchiveRequest(String batchCode, int archiveStatus, int forceFully) {

        JsonObject requestParams = new JsonObject();

        requestParams.addProperty("batchCode", batchCode);
        requestParams.addProperty("isArchive", archiveStatus);
        requestParams.addProperty("isForcefully", forceFully);

        return requestParams;
    }

    /**
     * Sends the study material URL as an empty string; deleteStudyMaterial removes the material by
     * updating it to this value.
     */
    public final JsonObject createStudyMaterialRequest() {

        JsonObject requestParams = new JsonObject();

        requestParams.addProperty("batchStudyMaterialUrl", "");

        return requestParams;
    }

    private void onDeleteStudyMaterialSuccess(BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().showToast("Delete Success");

        // Keeps the held batch in step with the empty URL just sent, before the view reloads.
        currentBatch.setBatchStudyMaterialUrl("");
        getMvpView().refreshData();
    }

    private void onDeleteStudyMaterialError(String batchCode, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "DELETE_STUDY_MATERIAL_API");
        }
    }

    /**
     * Deletes through the update endpoint with createStudyMaterialRequest. Failures store the
     * batch code under param_batch_code for a DELETE_STUDY_MATERIAL_API retry.
     */
    public void deleteStudyMaterial(String batchCode) {
        getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager()
                .updateBatchStudyMaterial(getDataManager().getAccessToken(),batchCode, this.createStudyMaterialRequest())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onDeleteStudyMaterialSuccess(response),
                        throwable -> onDeleteStudyMaterialError(batchCode, throwable)));
    }

    /**
     * Success reads nothing from the response; the view just reloads through refreshData.
     */
    private void onAgoraSessionDeleted(BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        getMvpView().refreshData();
    }

    private void onAgoraSessionDeleteError(Integer sessionId, boolean isAgora, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // putInt unboxes sessionId, so it must not be null here.
        bundle.putInt("PARAM_SESSION_ID", sessionId);
        bundle.putBoolean("PARAM_SESSION_IS_AGORA", isAgora);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "DELETE_AGORA_SESSION");
        }
    }

}
