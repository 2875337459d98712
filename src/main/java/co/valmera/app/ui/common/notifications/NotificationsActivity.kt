/*
 * Hosts one NotificationFragment at a time in fl_notifications, chosen by type: each tab's click
 * replaces it with a fresh fragment for SCHEDULED, SENT or RECEIVED, and RECEIVED is the one shown
 * first. Non-tutors lose the whole tab strip and so stay on RECEIVED. The fragment reports back
 * through setScheduledCount, which relabels the scheduled tab.
 */
package co.valmera.app.ui.common.notifications

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.common.util.AppConstants
import app.data.DataManager
import app.notifications.adapter.NotificationFragment
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import javax.inject.Inject

/**
 * The notification centre (deep link SCREEN_NOTIFICATIONS): the notifications received, and for a
 * tutor those scheduled and sent, one tab each; the scheduled tab shows their count.
 */
class NotificationsActivity : BaseActivity(), NotificationFragment.NotificationPanelListener {

    @Inject
    lateinit var dataManager: DataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        activityComponent.inject(this)
        val tabs = mapOf(R.id.tab_scheduled to "SCHEDULED", R.id.tab_sent to "SENT", R.id.tab_received to "RECEIVED")
        for ((id, type) in tabs) findViewById<TextView>(id).setOnClickListener { show(type) }
        if (dataManager.getUserType() != AppConstants.RoleType.TUTOR.value)
            findViewById<View>(R.id.ll_notification_tabs).visibility = View.GONE
        // Only on a fresh start; after recreation the FragmentManager has already restored
        // whichever fragment was last shown.
        if (savedInstanceState == null) show("RECEIVED")
    }

    private fun show(type: String) {
        supportFragmentManager.beginTransaction().replace(R.id.fl_notifications, NotificationFragment().newInstance(type)).commit()
    }

    override fun setScheduledCount(scheduledCount: Int?) {
        // A null count leaves the label as it was; a count of 3 formats scheduled_count with 3.
        scheduledCount?.let { findViewById<TextView>(R.id.tab_scheduled).text = getString(R.string.scheduled_count, it) }
    }
}
