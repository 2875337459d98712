/*
 * Drives an announcement screen: it edits or deletes an announcement, either by course id or by
 * batch code, through DataManager, and builds a few display strings. Each request shows loading,
 * runs on the io scheduler, delivers on the ui scheduler and is added to the CompositeDisposable.
 * Every handler first returns if the view is detached. Success handlers update the view, while
 * error handlers show a toast, pack the call's arguments into a Bundle with a tag and pass it to
 * handleError. handleRetry reads the same tags and keys back and repeats the matching call.
 */
package app.announcement.presenter;

import android.os.Bundle;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.varys.kagcs.R;

import app.common.util.DateUtils2;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import app.data.DataManager;
import app.common.util.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public class AnnouncementPresenter<V extends AnnouncementMvpView> extends BasePresenter<V>
        implements AnnouncementMvpPresenter<V> {

    @Inject
    public AnnouncementPresenter(DataManager dataManager,
                                 SchedulerProvider schedulerProvider,
                                 CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }



    /**
     * Edits a course announcement: the new description travels as the JSON body built by
     * createDescriptionRequest. Success goes to onDeleteAnnouncementSuccess with that description.
     * Failure goes to onDeleteAnnouncementError with every argument, so the same call can be
     * repeated later.
     */
    @Override
    public void editAnnouncement(int courseId, int announcementId, String description) {
        // Loading is shown before the request, and each handler below hides it again on success
        // and on failure alike.
        getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager()
                .updateCourseAnnouncement(getDataManager().getAccessToken(), courseId, announcementId,
                        createDescriptionRequest(description))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onDeleteAnnouncementSuccess(description, response),
                        throwable -> onDeleteAnnouncementError(courseId, announcementId, description, throwable)));
    }

    /**
     * Handles a successful course edit. A response that arrives after the view has detached is
     * dropped. Otherwise the view shows the new text before loading is hidden, and is then told
     * the announcement changed.
     */
    private void onDeleteAnnouncementSuccess(String descdription, BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().updateDescription(descdription);
        getMvpView().hideLoading();
        getMvpView().notifyAnnouncementUpdated();
    }

    /**
     * Keeps the course id, announcement id and description in a bundle so handleError can offer a
     * retry under the "Course_Edit_API" tag.
     */
    private void onDeleteAnnouncementError(int courseId, int announcementId, String descdription, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().showToast("Error editing announcement !!\nTry again");
        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_COURSE_ID", courseId);
        bundle.putInt("param_announcement_id", announcementId);
        bundle.putString("param_description", descdription);

        // Key names are case-sensitive: handleRetry reads the course id back under the upper-case
        // PARAM_COURSE_ID, unlike the lower-case keys beside it.
        handleError((RetrofitException) throwable, bundle, "Course_Edit_API");
    }


    /**
     * Deletes an announcement addressed by batch code rather than course id. Success runs
     * onHideAnnouncementSuccess, and failure runs onDeleteAnnouncementApiError, which stores the
     * batch code and id for a Delete_API retry.
     */
    @Override
    public void deleteAnnouncement(String batchCode,int announcementId) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .deleteBatchAnnouncement(getDataManager().getAccessToken(),batchCode, announcementId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onHideAnnouncementSuccess(response),
                        throwable -> onDeleteAnnouncementApiError(batchCode, announcementId, throwable)));
    }

    /**
     * After a batch-level delete, the view is told of the deletion, loading is hidden, and
     * closeAnnouncement is called last.
     */
    private void onHideAnnouncementSuccess(BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().onAnnouncementDeleted();
        getMvpView().hideLoading();
        getMvpView().closeAnnouncement();
    }

    @Override
    public boolean isCurrentUser(int id) {
        // True only when id equals the user id stored in the data manager.
        return id == getDataManager().getUserId();
    }

    @Override
    public String getFileExtension(String fileName) {
        // Keeps the dot: "notes.pdf" gives ".pdf" and "clip.tar.gz" gives ".gz". fileName must
        // contain a dot, because lastIndexOf returns -1 otherwise and substring(-1) throws.
        return fileName.substring(fileName.lastIndexOf("."));
    }

    @Override
    public String getFileName(String filePath) {
        // Takes what follows the last slash: "docs/2/notes.pdf" gives "notes.pdf". With no slash,
        // lastIndexOf is -1, the start becomes 0 and the whole string is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    @Override
    public String getAuthorDescription(String date, String userName) {
        // Reformats the date from the date_format_Z_gmt pattern to the chat_date_format pattern.
        // Both are read as string resources through the view's context, so this needs an attached
        // view.
        String formattedString = DateUtils2.convertDate(date,
                this.getMvpView().getContext().getString(R.string.date_format_Z_gmt),
                this.getMvpView().getContext().getString(R.string.chat_date_format));
        String authorDesc = "by " + userName + " at " + formattedString;

        return authorDesc;
    }

    @Override
    public void handleRetry(Bundle bundle, String from) {
        // Each tag makes its call again with the batch code or course id, announcement id and
        // description from the bundle. Other tags are ignored.
        if (from.equals("Delete_API")) {
            // Delete_API and Edit_API come from the batch-level handlers and carry
            // param_batch_code, while the two Course_ tags carry PARAM_COURSE_ID instead.
            deleteAnnouncement(bundle.getString("param_batch_code"),bundle.getInt("param_announcement_id"));
        } else if (from.equals("Edit_API")) {
            updateAnnouncement(bundle.getString("param_batch_code"),
                    bundle.getInt("param_announcement_id"),
                    bundle.getString("param_description"));
        } else if (from.equals("Course_Edit_API")) {
            editAnnouncement(bundle.getInt("PARAM_COURSE_ID"), bundle.getInt("param_announcement_id"),
                    bundle.getString("param_description"));
        } else if (from.equals("Course_Delete_API")) {
            removeAnnouncement(bundle.getInt("PARAM_COURSE_ID"), bundle.getInt("param_announcement_id"));
        }
    }

    @Override
    public String getThumbnailUrl(String videoUrl) {
        // Inserts a blur transformation right after the "upload/" segment of the URL
        int startIndex = videoUrl.indexOf("upload/") + 7;
        // 7 is the length of "upload/". For "video/upload/v1/clip.mp4", indexOf gives 6, so the
        // insert position is 13, just past that slash.
        return DateUtils2.insertString(videoUrl, "w_300,h_300,e_blur:500/", startIndex);
    }

    @Override
    public String getSelectedBatchCode() {
        // Answered by the view, not by state held in this presenter.
        return getMvpView().getSelectedBatchCode();
    }

    /**
     * Batch-level counterpart of editAnnouncement: it sends the same JSON body but is addressed by
     * batch code, and failures are tagged Edit_API for retry.
     */
    @Override
    public void updateAnnouncement(String batchCode, int announcemndId, String descriptionUpdated) {
        getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager()
                .updateBatchAnnouncement(getDataManager().getAccessToken(), batchCode, announcemndId,
                        createDescriptionRequest(descriptionUpdated))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onEditAnnouncementSuccess(descriptionUpdated, response),
                        throwable -> onEditAnnouncementError(batchCode, announcemndId, descriptionUpdated,  throwable)));
    }

    /**
     * Course-level delete. Unlike deleteAnnouncement, success goes through
     * onDeleteAnnouncementSuccessAlt, which notifies an update instead of closing the screen, and
     * failure is tagged Course_Delete_API.
     */
    @Override
    public void removeAnnouncement(int courseId, int announcemndId) {
        getMvpView().showLoading();

        getCompositeDisposable().add(getDataManager()
                .deleteCourseAnnouncement(getDataManager().getAccessToken(), courseId, announcemndId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onDeleteAnnouncementSuccessAlt(response),
                        throwable -> onEditAnnouncementErrorByCourse(courseId, announcemndId, throwable)));
    }

    /**
     * Builds the body {"description": description} shared by both edit calls. Gson stores a null
     * description as a JSON null.
     */
    public final JsonObject createDescriptionRequest(String description) {
        JsonObject requestParams = new JsonObject();

        requestParams.addProperty("description", description);

        return requestParams;
    }


    /**
     * Applies the same view updates as onDeleteAnnouncementSuccess, here for the batch-level edit.
     */
    private void onEditAnnouncementSuccess(String description, BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().updateDescription(description);
        getMvpView().hideLoading();
        getMvpView().notifyAnnouncementUpdated();
    }

    /**
     * Stores the batch code, id and description so that handleRetry can repeat updateAnnouncement
     * under Edit_API.
     */
    private void onEditAnnouncementError(String batchCode, int announcemendId, String description, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().showToast("Error editing announcement !!\nTry again");
        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        bundle.putInt("param_announcement_id", announcemendId);
        bundle.putString("param_description",description);

        handleError((RetrofitException) throwable, bundle, "Edit_API");
    }

    private void onDeleteAnnouncementSuccessAlt(BaseResponseModel response) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().onAnnouncementDeleted();
        getMvpView().hideLoading();
        getMvpView().notifyAnnouncementUpdated();
    }

    /**
     * Handles removeAnnouncement failures. The toast speaks of deleting, and only the course id
     * and announcement id are stored, since removeAnnouncement takes no description.
     */
    private void onEditAnnouncementErrorByCourse(int courseId, int announcemendId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().showToast("Error deleting announcement !!\nTry again");
        getMvpView().hideLoading();

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_COURSE_ID", courseId);
        bundle.putInt("param_announcement_id", announcemendId);

        handleError((RetrofitException) throwable, bundle, "Course_Delete_API");
    }

    /**
     * Handles deleteAnnouncement failures. Only the batch code and id are stored, which is all a
     * Delete_API retry reads.
     */
    private void onDeleteAnnouncementApiError(String batchCode , int announcementId, Throwable throwable) throws Exception {
        if (!isViewAttached()) {
            return;
        }

        getMvpView().hideLoading();
        getMvpView().showToast("Error deleting announcement !!\nTry again");

        Bundle bundle = new Bundle();
        bundle.putString("param_batch_code", batchCode);
        bundle.putInt("param_announcement_id", announcementId);

        handleError((RetrofitException) throwable, bundle, "Delete_API");
    }


}
