/*
 * Opens the room for the session id from the intent, using the signed-in user's id, name and
 * picture. It hosts a RoomFragment built from the launching intent's extras. The room is closed
 * only when the activity finishes, so recreation keeps it open.
 */
package co.valmera.app.ui.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.data.DataManager
import app.rooms.RoomFragment
import app.ui.live.RoomManager
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import javax.inject.Inject

/** The live room of a class (its RTM channel): who is in it, with their invitations (RoomFragment). */
class GoLiveActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before dataManager is read below.
        activityComponent.inject(this)
        setContentView(R.layout.activity_go_live)
        // The session id extra is read as an Int, defaulting to 0, and passed on as text.
        RoomManager.open(
            intent.getIntExtra("PARAM_SESSION_ID", 0).toString(),
            dataManager.getUserId(), dataManager.getUserName(), dataManager.getUserImageUrl()
        )
        // Only on a fresh start, so a restored fragment is not added a second time.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.roomContainer, RoomFragment.newInstance(intent.extras)).commit()
        }
    }

    override fun onDestroy() {
        // Skipped on a configuration change, when a recreated activity's onCreate opens the room
        // again.
        if (isFinishing) RoomManager.close()
        super.onDestroy()
    }

    companion object {
        /** Where the live-class socket hands poll events (code, JSON) while this screen is live. */
        var eventCallback: ((Int, String) -> Unit)? = null

        fun createIntent(
            context: Context, sessionId: Int?, fromNotification: Boolean, title: String?,
            isTutor: Boolean, isLaunchFromDeeplink: Boolean = false
        ): Intent = Intent(context, GoLiveActivity::class.java)
            .putExtra("PARAM_SESSION_ID", sessionId)
            .putExtra("PARAM_FROM_NOTIFICATION", fromNotification)
            .putExtra("PARAM_TITLE", title)
            .putExtra("PARAM_IS_TUTOR", isTutor)
            .putExtra("PARAM_LAUNCH_FROM_DEEPLINK", isLaunchFromDeeplink)
    }
}
