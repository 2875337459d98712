/*
 * The live-recordings screen as its presenter sees it: pages of recordings, one recording's
 * details and a finished deletion.
 */
package app.live.recordings

import app.ui.base.BaseView
import co.valmera.app.data.model.liveClasses.LiveClassInfoDataModel
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse

/** A batch's or course's live-class recordings. */
interface LiveRecordingsView : BaseView {
    fun onLiveClassesLoaded(model: LiveClassListingResponse, isRefreshed: Boolean)
    /**
     * canGoLive is the flag passed to fetchLiveClassInfo, handed back unchanged.
     */
    fun onLiveClassInfoLoaded(model: LiveClassInfoDataModel, canGoLive: Boolean)
    /** A recording was deleted: the list is loaded again. */
    fun onRefreshDone()
}
