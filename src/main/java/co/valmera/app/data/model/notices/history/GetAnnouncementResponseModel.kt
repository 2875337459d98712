/*
 * Both levels start non-null, so a reply that lacks the wrapper or the list still gives an empty
 * announcements list.
 */
package co.valmera.app.data.model.notices.history

/** GET courses/{id}/announcements: a page of a course's announcements. */
class GetAnnouncementResponseModel {
    var announcementDataModel: AnnouncementDataModel = AnnouncementDataModel()

    class AnnouncementDataModel {
        var announcements: ArrayList<NoticeHistoryItem> = ArrayList()
    }
}
