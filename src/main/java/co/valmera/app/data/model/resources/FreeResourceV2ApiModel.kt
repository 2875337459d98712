/*
 * The Gson shape for a free-material page: data wraps lists of FolderModel and VideoModel, both
 * starting empty, plus the optional share card. ResourceItemModel also reuses VideoModel for a
 * batch's resources.
 */
package co.valmera.app.data.model.resources

import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.appSharability.data.AppSharingData

/** One page of free study material (of the tutor, or of a batch): folders, videos and the share card. */
class FreeResourceV2ApiModel {
    var data: FreeResourceData? = null

    class FreeResourceData {
        var folders: ArrayList<FolderModel> = ArrayList()
        var videos: ArrayList<VideoModel> = ArrayList()
        var shareabilityDialogData: AppSharingData? = null
    }

    class FolderModel {
        var id: Int = 0
        var name: String? = null
        /** AppConstants.YesNo value. */
        var isHidden: Int? = null
        /**
         * The folder's creators as NameId entries; null when the reply leaves them out.
         */
        var folderCreator: ArrayList<NameId>? = null
    }

    class VideoModel {
        var id: Int = 0
        var title: String? = null
        /** "PT1H2M3S" or a time of day "HH:mm:ss". */
        var duration: String? = null
        /** AppConstants.YesNo value. */
        var isHidden: Int? = null
    }
}
