/*
 * Drives the live room screen under Robolectric. Each test writes the signed-in user into shared
 * preferences, seeds profile replies on the backend, puts members into the RTM channel named by
 * the session number, and then builds GoLiveActivity and reads its room list. The backend started
 * with each test instance is stopped in tearDown together with RoomManager, so no room or server
 * is carried into the next test. Invitations, joins and leaves on the same channel after setup
 * check how the list reacts to later channel events.
 */
package co.valmera.app.ui.live

import co.valmera.app.texts
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.live.RoomManager
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn

/** The live room's members list, with another member in the room (through the RTM stand-in) and their profile in the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class GoLiveActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun tearDown() {
        // RoomManager is reached statically and holds the current room, so it is closed before the
        // next test builds its own.
        RoomManager.close()
        backend.stop()
    }

    private fun openRoom(session: Int): RecyclerView {
        // The user id 7, name and token t7 must be committed before the activity is built: the
        // first test asserts that the profile call carried t7.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putString("PREF_KEY_CURRENT_USER_NAME", "Asha").putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        backend.seed("GET", "users/8/profile", """{"data":{"metaData":{"name":"Ravi"}}}""")
        // Member 8 joins before the activity exists, so the list must also pick up members who
        // were already in the channel, not only later joins.
        RtmChannel.get("$session").join("8")
        val room = Robolectric.buildActivity(GoLiveActivity::class.java,
            GoLiveActivity.createIntent(app, session, true, "Maths", false)).setup().get()
        return room.findViewById(R.id.room_list)
    }

    @Test
    fun theRoomListsTheUserFirstThenTheOthersAndAnInvitationIsAccepted() {
        val list = openRoom(41)
        // The profile name comes from the backend after setup, so the test waits for it before
        // comparing the whole list.
        waitUntil { "Ravi" in texts(list) }
        assertEquals(listOf("Asha", "Admin", "Ravi"), texts(list))
        assertEquals("t7", backend.requests.single { it.path == "users/8/profile" }.token)

        RtmChannel.get("41").invite(RemoteInvitation("8", 1))
        val ravi = list.getChildAt(1)
        waitUntil { ravi.findViewById<View>(R.id.ivAccept).visibility == View.VISIBLE }
        ravi.findViewById<View>(R.id.ivAccept).performClick()
        // The accept icon is hidden once the invitation is accepted, and the room manager then
        // reports room "8" as joined.
        waitUntil { ravi.findViewById<View>(R.id.ivAccept).visibility == View.GONE }
        assertEquals("8", RoomManager.current().joinedRoom)
    }

    @Test
    fun aMemberWhoseProfileFailsIsLeftOutAndSaidAndMembersWhoJoinOrLeaveAreAddedOrRemoved() {
        backend.seed("GET", "users/9/profile", "{}", 500).seed("GET", "users/10/profile", """{"data":{"metaData":{"name":"Meena"}}}""")
        RtmChannel.get("42").join("9")
        val list = openRoom(42)
        waitUntil { "Ravi" in texts(list) }
        assertEquals(listOf("Asha", "Admin", "Ravi"), texts(list))
        val error = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        waitUntil { error() == "Something went wrong. Try again." }

        RtmChannel.get("42").join("10")
        waitUntil { "Meena" in texts(list) }
        assertEquals(listOf("Asha", "Admin", "Ravi", "Meena"), texts(list))
        RtmChannel.get("42").leave("8")
        waitUntil { "Ravi" !in texts(list) }
        assertEquals(listOf("Asha", "Admin", "Meena"), texts(list))
    }
}
