/*
 * The results of the presenter's edit and delete calls come back through these callbacks, while
 * getContext and getSelectedBatchCode let the presenter read from the screen.
 */
package app.announcement.presenter

import android.content.Context
import co.valmera.app.ui.base.MvpView

/** An announcement's screen as its presenter sees it. */
interface AnnouncementMvpView : MvpView {
    fun showToast(message: String?)
    fun updateDescription(description: String?)
    fun notifyAnnouncementUpdated()
    fun onAnnouncementDeleted()
    fun closeAnnouncement()
    fun getContext(): Context
    fun getSelectedBatchCode(): String?
}
