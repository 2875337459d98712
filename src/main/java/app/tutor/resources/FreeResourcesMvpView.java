/*
 * The callbacks through which a free study material presenter reports loaded resources, tags,
 * deletions and visibility changes, plus messages for the user.
 */
package app.tutor.resources;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.ui.base.MvpView;

/** The free study material screen, as FreeResourcesPresenter drives it. */
public interface FreeResourcesMvpView extends MvpView {

    void showFreeResources(FreeResourceV2ApiModel body);

    /** A folder was deleted, hidden or shown again: the list is to be loaded again. */
    void onFoldersChanged();

    void showToast(String message);

    void setResourcesChanged(boolean changed);

    void onVideoDeleted();

    void showTags(ArrayList<NameId> tags);

    /**
     * Receives a list of video resources together with a total count.
     */
    void showResources(ArrayList<FreeResourceV2ApiModel.VideoModel> resources, int totalCount);

    /** A resource's visibility was updated to shown (true) or hidden. */
    void onActiveStatusChanged(boolean shown);
}
