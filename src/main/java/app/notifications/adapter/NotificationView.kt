/*
 * How the notification presenter reaches its list screen: a page to show, or data that changed.
 */
package app.notifications.adapter

import app.ui.base.BaseView
import co.valmera.app.data.model.notifications.NotificationResponseModel

/** A list of one kind of notifications as its presenter sees it. */
interface NotificationView : BaseView {
    /** A page arrived; clear means it replaces what is shown. */
    fun onNotificationsLoaded(clear: Boolean, notificationResponse: NotificationResponseModel.NotificationResponse?)
    fun onDataChanged()
}
