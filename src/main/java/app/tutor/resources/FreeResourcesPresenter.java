/*
 * Drives a screen listing a batch's or tutor's free resources, tags and resource items, and
 * deletes, hides or reactivates folders and videos. Each request method shows the view's loader,
 * sends a DataManager call on the io scheduler and handles the result on the ui scheduler, with
 * the subscription held in the shared CompositeDisposable. Listing calls share the paging state
 * (pageSize, pageOffset, hasMore, isLoading) and the current parentFolderId, which success
 * callbacks advance. Error callbacks pack their request arguments into a Bundle with an API code,
 * so that retryFailedCall can replay the request from that code.
 */
package app.tutor.resources;

import android.os.Bundle;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.freeresources.TagsListModel;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItemModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesAdapter;
import co.varys.kagcs.R;

import app.data.DataManager;
import app.common.util.AppConstants;
import app.common.util.DateUtils2;
import app.common.util.ShareHelper;
import app.common.util.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

/**
 * Every callback returns at once when no view is attached, so results that arrive after the view
 * detaches change no state.
 */
public class FreeResourcesPresenter<V extends FreeResourcesMvpView> extends BasePresenter<V>
        implements FreeResourcesMvpPresenter<V> {

    /**
     * Number of items asked for per page; it is 20 after construction and after resetPaging.
     */
    public int pageSize;
    /**
     * Offset of the next page; listing success callbacks raise it only when the page looks full.
     */
    public int pageOffset;
    public BatchBaseModel batch;
    /**
     * Only stored and returned for the view; no request here reads it.
     */
    public int selectedPosition;
    /**
     * Folder whose contents the free-resource calls list; 0 after construction.
     */
    public int parentFolderId;
    /**
     * Only fetchResources reads this field; the other listing methods take the search key as a
     * parameter instead.
     */
    public String searchKey;
    public boolean isTutor;
    public BatchCoownerSettings coownerSettings;
    /**
     * Sharing-dialog data taken from the last load or refresh response; search results leave it
     * unchanged.
     */
    public AppSharingData shareData;


    @Override
    public BatchBaseModel getBatch() {
        return batch;
    }

    @Override
    public BatchCoownerSettings getCoownerSettings() {
        return coownerSettings;
    }

    @Override
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    @Override
    public void setTutor(boolean tutor) {
        isTutor = tutor;
    }

    @Override
    public boolean isTutorMode() {
        return isTutor;
    }

    @Override
    public void setBatch(BatchBaseModel selectedBatch) {
        batch = selectedBatch;
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Read back through isLoading() and hasMore() for paging decisions; the callbacks here only
     * clear isLoading, never set it.
     */
    public boolean isLoading, hasMore;

    /**
     * Starts at the root folder with an empty paging state, matching what resetPaging restores.
     */
    @Inject
    public FreeResourcesPresenter(DataManager mDataManager, SchedulerProvider mSchedulerProvider,
                                  CompositeDisposable mCompositeDisposable) {
        super(mDataManager, mSchedulerProvider, mCompositeDisposable);
        parentFolderId = 0;
        pageOffset = 0;
        pageSize = 20;
        hasMore = false;
        isLoading = false;
    }

    /**
     * Does nothing when not in tutor mode; otherwise it fetches the tutor's free resources with
     * the current parentFolderId and pageOffset.
     */
    @Override
    public void refreshFreeResources(String searchKey, String hiddenFilter, String orderBy) {
        if (isTutorMode()) {
            fetchFreeResources(searchKey, hiddenFilter, orderBy);
        }
    }

    /**
     * Loads one page of a batch's free resources inside parentFolderId; the offset advances in
     * onFreeResourcesLoaded.
     */
    @Override
    public void loadFreeResources(String batchId, String searchKey, String hiddenFilter) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBatchFreeResources(getDataManager().getAccessToken(), batchId, parentFolderId, searchKey, hiddenFilter, pageSize,
                pageOffset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(freeResourceV2ApiModel -> onFreeResourcesLoaded(freeResourceV2ApiModel),
                        e -> handleFreeResourcesBatchError(batchId, e)));
    }

    /**
     * Same paging as loadFreeResources, but also passes a filter type, and the result goes to
     * onFreeResourcesPageLoaded, which keeps shareData.
     */
    @Override
    public void searchFreeResources(String batchId, String searchKey, String hiddenFilter, String filterType) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().searchBatchFreeResources(getDataManager().getAccessToken(), batchId, parentFolderId, searchKey,
                hiddenFilter, filterType, pageSize,
                pageOffset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(freeResourceV2ApiModel -> onFreeResourcesPageLoaded(freeResourceV2ApiModel),
                        e -> handleSearchError(batchId, e)));
    }

    /**
     * Lists free resources with no batch id. Its errors are reported with a Bundle holding only
     * the folder id.
     */
    public final void fetchFreeResources(String searchKey, String hiddenFilter, String orderBy) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getFreeResources(getDataManager().getAccessToken(), parentFolderId, searchKey,
                hiddenFilter, orderBy, pageSize,
                pageOffset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(freeResourceV2ApiModel -> onFreeResourcesRefreshed(freeResourceV2ApiModel),
                        e -> handleFreeResourcesError(e)));
    }

    /**
     * Other throwables only clear loading and hide the loader, with no error shown. The folder id
     * is stored as a string, unlike in handleFreeResourcesError.
     */
    private void handleFreeResourcesBatchError(String batchId, Throwable t) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        getMvpView().hideLoading();
        Bundle data = new Bundle();
        data.putString("PARAM_PARENT_FOLDER_ID", String.valueOf(parentFolderId));
        data.putString("PARAM_BATCH_ID", batchId);
        if (t instanceof RetrofitException) {
            handleError((RetrofitException) t, data, "Get_Free_Resources_API");
        }
    }

    /**
     * The folder id goes in as a serialized Integer rather than a string; the retry path for this
     * code ignores the Bundle anyway.
     */
    private void handleFreeResourcesError(Throwable t) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        getMvpView().hideLoading();
        Bundle data = new Bundle();
        data.putSerializable("PARAM_PARENT_FOLDER_ID", parentFolderId);
        if (t instanceof RetrofitException) {
            handleError((RetrofitException) t, data, "Get_Free_Resources_API");
        }
    }

    /**
     * Uses the same API code as the load errors, so a retry replays fetchFreeResources rather than
     * the search.
     */
    private void handleSearchError(String batchId, Throwable t) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        getMvpView().hideLoading();
        Bundle data = new Bundle();
        data.putString("PARAM_PARENT_FOLDER_ID", String.valueOf(parentFolderId));
        data.putString("PARAM_BATCH_ID", batchId);
        if (t instanceof RetrofitException) {
            handleError((RetrofitException) t, data, "Get_Free_Resources_API");
        }
    }

    /**
     * A page counts as full when folders plus videos reach pageSize. For example, with pageSize
     * 20, 12 folders and 8 videos give 20, so hasMore turns true and pageOffset goes from 0 to 20.
     * With 19 items, hasMore turns false and the offset stays put.
     */
    private void onFreeResourcesLoaded(FreeResourceV2ApiModel body) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        this.shareData = body.getData().getShareabilityDialogData();
        if ((body.getData().getFolders().size() + body.getData().getVideos().size()) >= pageSize) {
            hasMore = true;
            pageOffset += pageSize;
        } else {
            hasMore = false;
        }
        getMvpView().showFreeResources(body);
        getMvpView().hideLoading();
    }

    /**
     * Same paging rule as onFreeResourcesLoaded, for the tutor-wide fetch.
     */
    private void onFreeResourcesRefreshed(FreeResourceV2ApiModel body) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        this.shareData = body.getData().getShareabilityDialogData();
        if ((body.getData().getFolders().size() + body.getData().getVideos().size()) >= pageSize) {
            hasMore = true;
            pageOffset += pageSize;
        } else {
            hasMore = false;
        }
        getMvpView().showFreeResources(body);
        getMvpView().hideLoading();
    }

    /**
     * Applies the paging rule without touching shareData.
     */
    private void onFreeResourcesPageLoaded(FreeResourceV2ApiModel body) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        if ((body.getData().getFolders().size() + body.getData().getVideos().size()) >= pageSize) {
            hasMore = true;
            pageOffset += pageSize;
        } else {
            hasMore = false;
        }
        getMvpView().showFreeResources(body);
        getMvpView().hideLoading();
    }

    /**
     * Folder ids go in a one-element "folderIdColl" array. Exceptions thrown while the request is
     * being built are printed and swallowed, so the loader stays shown.
     */
    @Override
    public void deleteFolder(int id, String masterBatchID) {
        getMvpView().showLoading();
        try {
            getCompositeDisposable().add(getDataManager().deleteFolders(getDataManager().getAccessToken(), masterBatchID, folderIdParams(id))
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(baseResponseModel -> onResourceDeleted(baseResponseModel),
                            throwable -> handleResourceDeleteError(throwable)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show=true unhides the folder and show=false hides it. Errors are reported under
     * "API_DELETE_FOLDER", which retryFailedCall has no case for, so a retry does nothing.
     */
    @Override
    public void toggleVisibility(int id, boolean show) {
        getMvpView().showLoading();
        getCompositeDisposable().add((show ? getDataManager().unhideFolders(getDataManager().getAccessToken(), folderIdParams(id)) :
                getDataManager().hideFolders(getDataManager().getAccessToken(), folderIdParams(id)))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onVisibilityToggled(baseResponseModel),
                        throwable -> handleDeleteFolderError(throwable)));
    }

    private void onVisibilityToggled(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onFoldersChanged();
    }

    /**
     * Sends a null Bundle; nothing is needed, since the retry switch has no case for this code.
     */
    private void handleResourceDeleteError(Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, null, "API_DELETE_FOLDER");
        }
    }


    private void handleDeleteFolderError(Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, null, "API_DELETE_FOLDER");
        }
    }

    /**
     * Marks resources as changed so the view can refresh after the video is gone.
     */
    private void onDeleteVideoSuccess(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showToast("Deleted Successfully !!");
        getMvpView().setResourcesChanged(true);
        getMvpView().onVideoDeleted();

    }

    /**
     * Text containing any letter is treated as a duration and handed to ShareHelper. Otherwise it
     * is parsed with the chat date format, and its time of day becomes HH:MM:SS. An unparseable
     * value yields an empty string.
     */
    @Override
    public String formatChatTime(String date) {
        String fullSeconds = "";
        if (date.matches(".*[a-zA-Z].*")) {
            fullSeconds = ShareHelper.Companion.getInstance().formatDuration(date);
        } else {
            Date date1 = DateUtils2.parseDate(date, getMvpView().getViewContext().getString(R.string.time_format_date_chat));
            if (date1 != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                String hour = "";
                String minutes = "";
                String seconds = "";
                //Add hours to duration
                if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
                    hour = hour.concat("00").concat(":");
                } else {
                    hour = hour.concat(DateUtils2.addLeadingZero(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))).concat(":");
                }
                //Add minutes to duration
                if (calendar.get(Calendar.MINUTE) == 0) {
                    minutes = hour.concat("00").concat(":");
                } else {
                    minutes = hour.concat(DateUtils2.addLeadingZero(String.valueOf(calendar.get(Calendar.MINUTE)))).concat(":");
                }
                //Add seconds to duration
                if (calendar.get(Calendar.SECOND) == 0) {
                    seconds = minutes.concat("00");
                } else {
                    seconds = minutes.concat(DateUtils2.addLeadingZero(String.valueOf(calendar.get(Calendar.SECOND))));
                }
                // seconds always carries the hour and minute prefix by now, so this branch cannot
                // match.
                if (seconds.equals("00")) {
                    seconds = "00:00";
                }
                fullSeconds = seconds;
            }
        }
        return fullSeconds;
    }

    @Override
    public void setParentFolderId(int parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    @Override
    public int getParentFolderId() {
        return parentFolderId;
    }

    /**
     * In tutor mode the id goes in a one-element "videosIdColl" array. Otherwise the batch's code
     * is used, so setBatch must have been called first.
     */
    @Override
    public void deleteVideo(int videoId) {
        getMvpView().showLoading();
        getCompositeDisposable().add((isTutorMode() ? getDataManager().deleteVideos(getDataManager().getAccessToken(), videoIdParams(videoId)) :
                getDataManager().deleteBatchVideo(getDataManager().getAccessToken(),
                        getBatch().getBatchCode(), videoId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onDeleteVideoSuccess(baseResponseModel),
                        throwable -> handleDeleteVideoError(videoId, throwable)));
    }

    @Override
    public boolean isCurrentUser(int id) {
        // Compares against the id of the signed-in user held by DataManager.
        return id == getDataManager().getUserId();
    }

    @Override
    public AppSharingData getShareData() {
        return this.shareData;
    }

    /**
     * Builds {"folderIdColl":[id]}; on an exception it prints the trace and returns null.
     */
    public final JsonObject folderIdParams(int fileId) {
        try {
            JsonObject requestParams = new JsonObject();
            JsonArray arr = new JsonArray();
            arr.add(fileId);
            requestParams.add("folderIdColl", arr);
            return requestParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds {"videosIdColl":[id]} for the tutor delete call.
     */
    public final JsonObject videoIdParams(int videoId) {
        JsonObject requestParams = new JsonObject();
        JsonArray arr = new JsonArray();
        arr.add(videoId);
        requestParams.add("videosIdColl", arr);
        return requestParams;
    }

    private void onResourceDeleted(BaseResponseModel body) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onFoldersChanged();
    }

    /**
     * Saves the video id so that a "Delete_Resources_API" retry can call deleteVideo again.
     */
    private void handleDeleteVideoError(int videoId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle data = new Bundle();
        data.putInt("param_video_id", videoId);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, data, "Delete_Resources_API");
        }
    }

    /**
     * Picks the tutor or student endpoint from isTutorUser. A selected student id of -1 is sent as
     * null, meaning no student filter. Needs a non-null batch.
     */
    public final void fetchResources(String tags, ResourcesAdapter.SortBy sortBy) {
        getMvpView().showLoading();
        getCompositeDisposable().add((isTutorUser() ?
                getDataManager().getTutorBatchResources(getDataManager().getAccessToken(), getBatch().getBatchCode()
                        , tags, pageSize, pageOffset, sortBy.getApiKeyValue(), searchKey) :
                getDataManager().getStudentBatchResources(getDataManager().getAccessToken(), getBatch().getBatchCode()
                        , tags, pageSize, pageOffset, sortBy.getApiKeyValue(), searchKey,
                        getDataManager().getSelectedStudentId() == -1 ? null : getDataManager().getSelectedStudentId()))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(resourceItemModel -> onResourcesLoaded(resourceItemModel),
                        throwable -> handleResourcesError(sortBy, tags, throwable)));
    }

    /**
     * Tutor mode asks for tags without a batch code; otherwise the current batch's code scopes the
     * list.
     */
    @Override
    public void fetchTags() {
        getMvpView().showLoading();
        getCompositeDisposable().add((isTutorMode() ? getDataManager().getTags(getDataManager().getAccessToken(),
                AppConstants.YesNo.YES.getValue(), null, null) :
                getDataManager().getTags(getDataManager().getAccessToken(),
                        AppConstants.YesNo.YES.getValue(), getBatch().getBatchCode(), null))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(tagsListModel -> onTagsLoaded(tagsListModel),
                        throwable -> handleTagsError(throwable)));

    }

    /**
     * Passes the list nested in the response straight to the view.
     */
    private void onTagsLoaded(TagsListModel tagsListModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().showTags(tagsListModel.getTagsList().getList());
    }

    private void handleTagsError(Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, null, "Get_Tags_API");
        }
    }

    /**
     * Unlike the free-resource callbacks, the offset grows by the number of items actually
     * returned. For example, a page of 20 with pageSize 20 moves the offset by 20, while 7 items
     * end paging with the offset unchanged.
     */
    private void onResourcesLoaded(ResourceItemModel body) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        if (body.getResourceData().getResourceItems().size() < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
            pageOffset += body.getResourceData().getResourceItems().size();
        }
        getMvpView().showResources(body.getResourceData().getResourceItems(), body.getResourceData().getTotalCount());
        getMvpView().hideLoading();
    }

    /**
     * Keeps the sort order and tags so that the "Get_Resources_API" retry rebuilds the same
     * request.
     */
    private void handleResourcesError(ResourcesAdapter.SortBy sortBy, String tags, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        getMvpView().hideLoading();
        Bundle data = new Bundle();
        data.putSerializable("param_sort_by", sortBy);
        data.putString("param_tags", tags);
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, data, "Get_Resources_API");
        }
    }


    /**
     * Restores the constructor's paging values but leaves parentFolderId and searchKey unchanged,
     * so the next load starts from offset 0 in the same folder.
     */
    @Override
    public void resetPaging() {
        pageSize = 20;
        pageOffset = 0;
        hasMore = false;
        isLoading = false;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Replays a failed request from the code and Bundle that the matching error handler saved.
     * Unknown codes fall through and nothing happens.
     */
    @Override
    public void retryFailedCall(Bundle data, String apiCode) {
        switch (apiCode) {
            case "Get_Tags_API":
                fetchTags();
                break;
            case "Get_Resources_API":
                fetchResources(data.getString("param_tags"),
                        (ResourcesAdapter.SortBy) data.getSerializable("param_sort_by"));
                break;
            case "Delete_Resources_API":
                deleteVideo(data.getInt("param_video_id"));
                break;
            // Always replays the tutor-wide fetch with no search key or hidden filter, ordered by
            // "createdAt", whichever of the three free-resource flows failed.
            case "Get_Free_Resources_API":
                fetchFreeResources(null, null, "createdAt");
                break;
            // The id saved under "param_video_id" by handleActiveStatusError is the resource id
            // passed to updateActiveStatus.
            case "API_ACTIVE_INACTIVE":
                updateActiveStatus(data.getInt("param_video_id"),
                        data.getBoolean("PARAM_ACTIVE_INACTIVE"));
                break;
            default:
                break;
        }
    }


    /**
     * Returns "" for null or empty input; otherwise the names are joined with ", ", so [A, B]
     * gives "A, B".
     */
    @Override
    public String joinNames(ArrayList<NameId> folderCreator) {
        if (folderCreator == null || folderCreator.size() == 0) {
            return "";
        }
        StringBuilder toshow = new StringBuilder();
        NameId o;
        for (int i = 0; i < folderCreator.size(); i++) {
            o = folderCreator.get(i);
            // The check is on the builder's length, not the index, so an empty first name leaves
            // no leading comma. For example, ["", "B"] gives "B".
            if (toshow.length() == 0) {
                toshow.append(o.getName());
            } else {
                toshow.append(", ").append(o.getName());
            }
        }
        return toshow.toString();
    }


    /**
     * Sets the isHidden flag of one resource in the current batch; show=true makes it visible.
     */
    @Override
    public void updateActiveStatus(int id, boolean show) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateResourceVisibility(getDataManager().getAccessToken(),
                getBatch().getBatchCode(), id, hiddenParams(show))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onActiveStatusUpdated(show, baseResponseModel),
                        e -> handleActiveStatusError(id, show, e)));
    }

    /**
     * The flag handed to the view is the show value from the request, not anything read from the
     * response.
     */
    private void onActiveStatusUpdated(boolean isFreeResourceSelected, BaseResponseModel body) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onActiveStatusChanged(isFreeResourceSelected);
    }

    /**
     * Inverts the flag: show=true sends isHidden as the NO value, and show=false sends the YES
     * value.
     */
    public final JsonObject hiddenParams(boolean show) {
        JsonObject params = new JsonObject();
        params.addProperty("isHidden", (show ? AppConstants.YesNo.NO : AppConstants.YesNo.YES).getValue());
        return params;
    }

    /**
     * Saves both the id and the requested state so that retrying "API_ACTIVE_INACTIVE" repeats the
     * same update.
     */
    private void handleActiveStatusError(int videoId, boolean show, Throwable t) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle data = new Bundle();
        data.putInt("param_video_id", videoId);
        data.putBoolean("PARAM_ACTIVE_INACTIVE", show);
        if (t instanceof RetrofitException) {
            handleError((RetrofitException) t, data, "API_ACTIVE_INACTIVE");
        }
    }


}
