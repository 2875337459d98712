/*
 * NotificationResponse wraps the page with its counts. NotificationData is one notification, and
 * it is Serializable so it can be put into an Intent or a Bundle.
 */
package co.valmera.app.data.model.notifications

import java.io.Serializable

/** GET notifications/{type}: a page of one kind's notifications with the unread and scheduled counts. */
class NotificationResponseModel {
    var data: NotificationResponse? = null

    class NotificationResponse {
        var notificationResponseList: ArrayList<NotificationData>? = null
        var unreadCount: Int = 0
        /**
         * Unlike unreadCount this count is nullable, so a reply without it stays null rather than
         * 0.
         */
        var scheduledCount: Int? = null
    }

    class NotificationData : Serializable {
        var id: Int? = null
        var type: String? = null
        var message: String? = null
        var notificationDate: String? = null
        var imageUrl: String? = null
        var iconUrl: String? = null
        var ctaText: String? = null
        var deeplink: String? = null
        /**
         * An Int flag rather than a Boolean; it is null when the reply leaves it out.
         */
        var isRead: Int? = null
    }
}
