/*
 * Course announcements are addressed by course id and announcement id, and batch announcements by
 * batch code. The remaining calls are helpers for formatting attachments, author lines and video
 * thumbnails.
 */
package app.announcement.presenter

import co.valmera.app.ui.base.MvpPresenter

/** Edits or deletes a batch's or a course's announcement. */
interface AnnouncementMvpPresenter<V : AnnouncementMvpView> : MvpPresenter<V> {
    fun editAnnouncement(courseId: Int, announcementId: Int, description: String?)
    fun removeAnnouncement(courseId: Int, announcemndId: Int)
    fun updateAnnouncement(batchCode: String?, announcemndId: Int, descriptionUpdated: String?)
    fun deleteAnnouncement(batchCode: String?, announcementId: Int)
    fun isCurrentUser(id: Int): Boolean
    fun getFileExtension(fileName: String): String
    fun getFileName(filePath: String): String
    fun getAuthorDescription(date: String?, userName: String?): String
    fun getThumbnailUrl(videoUrl: String): String
    fun getSelectedBatchCode(): String?
}
