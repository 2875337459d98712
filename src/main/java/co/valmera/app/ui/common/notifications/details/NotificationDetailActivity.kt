/*
 * Reads the notification from the intent and shows its type and message as one text, each on its
 * own line.
 */
package co.valmera.app.ui.common.notifications.details

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/** A scheduled or sent notification (PARAM_NOTIFICATION_DATA): its title and text. */
class NotificationDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        val data = intent.getSerializableExtra("PARAM_NOTIFICATION_DATA") as? NotificationResponseModel.NotificationData
        // Missing parts are dropped, so a notification with no message shows only its type, and no
        // extra at all yields an empty text.
        findViewById<TextView>(R.id.tv_list_title).text = listOfNotNull(data?.type, data?.message).joinToString("\n")
    }
}
