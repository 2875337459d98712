/*
 * Holds the room's participant list and publishes its count and the changed row as LiveData for
 * the screen to observe.
 */
package app.common.ui.live.session.room.core.manager

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.openvidu.RoomParticipants

/** The live class's participants as this client knows them, and their count for the screen. */
class ParticipantCountSource {
    /**
     * A plain list, so changing it notifies no observer; only the LiveData fields do that.
     */
    var roomParticipants = ArrayList<RoomParticipants>()
    val participantCount = MutableLiveData<Int>()
    /** The row of the participant whose hand was last raised or lowered. */
    val participantPosition = MutableLiveData<Int>()
    private var muted = false

    /** Called on the main thread, as the socket's events are handled there. */
    fun updateParticipantCount(count: Int) {
        // Sets value directly, which LiveData allows only on the main thread and throws elsewhere.
        participantCount.value = count
    }

    /** Whether this client's own microphone is off. */
    fun setMuted(muted: Boolean) {
        this.muted = muted
    }
}
