/*
 * The contract a presenter for the free study material screen fulfils. The screen sets its context
 * on it: the batch, co-owner settings, tutor flag, selected position and parent folder. It then
 * asks for loads, searches, deletions and visibility changes. Results come back through
 * FreeResourcesMvpView, and the paging queries let a list decide when to ask for more.
 */
package app.tutor.resources;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;

/** Free study material of the tutor or of a batch: paging, search, folders and videos, visibility. */
public interface FreeResourcesMvpPresenter<V extends FreeResourcesMvpView> extends MvpPresenter<V> {

    BatchBaseModel getBatch();

    void setBatch(BatchBaseModel batch);

    BatchCoownerSettings getCoownerSettings();

    void setCoownerSettings(BatchCoownerSettings coownerSettings);

    void setTutor(boolean tutor);

    boolean isTutorMode();

    int getSelectedPosition();

    void setSelectedPosition(int selectedPosition);

    void refreshFreeResources(String searchKey, String hiddenFilter, String orderBy);

    void loadFreeResources(String batchId, String searchKey, String hiddenFilter);

    void searchFreeResources(String batchId, String searchKey, String hiddenFilter, String filterType);

    void deleteFolder(int id, String masterBatchID);

    void toggleVisibility(int id, boolean show);

    String formatChatTime(String date);

    void setParentFolderId(int parentFolderId);

    int getParentFolderId();

    void deleteVideo(int videoId);

    boolean isCurrentUser(int id);

    AppSharingData getShareData();

    void fetchTags();

    void resetPaging();

    boolean hasMore();

    boolean isLoading();

    String joinNames(ArrayList<NameId> folderCreator);

    void updateActiveStatus(int id, boolean show);
}
