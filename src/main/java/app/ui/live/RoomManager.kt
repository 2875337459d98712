/*
 * open is the only way in: it closes any current room, joins the named channel, registers the
 * manager as its listener and makes it current for current(). Channel callbacks, joinRoom and
 * refresh all feed one event stream, which subscribers read through events(). close undoes open
 * and clears the current room.
 */
package app.ui.live

import app.ui.live.events.ParticipantJoined
import app.ui.live.events.ParticipantLeft
import app.ui.live.events.ParticipantUpdated
import app.ui.live.events.ParticipantsLoaded
import app.ui.live.events.RoomChanged
import app.ui.live.events.RoomEvent
import app.ui.live.model.RoomData
import co.valmera.app.data.model.base.StudentBaseModel
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmChannel
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/**
 * The live room this client is in (an RTM channel): the user, the others in it, the invitations
 * they sent, the students already looked up, and what happens in it.
 */
class RoomManager private constructor(
    private val userId: Int,
    private val userName: String?,
    private val userImage: String?,
    private val channel: RtmChannel
) : RtmChannel.Listener {

    // The last event is kept for a subscriber that comes after it (the list subscribes off the main thread).
    private val events = BehaviorProcessor.create<RoomEvent>().toSerialized()
    /**
     * Keyed by caller id, so a later invitation from the same member replaces the earlier one.
     */
    private val invitations = HashMap<String, RemoteInvitation>()
    private val studentsCache = HashMap<String, StudentBaseModel>()

    fun userId() = userId

    fun userName() = userName

    fun userImage() = userImage

    /**
     * Returns the map itself, so anything callers put in it stays for the life of this room.
     */
    fun studentsCache() = studentsCache

    /** The invitations of the room by who sent them. */
    fun invitations(): Map<String, RemoteInvitation> = invitations

    /**
     * Read from the channel on each call; each row gets only its id, leaving name, image and admin
     * null.
     */
    fun members(): List<RoomData> = channel.members.map { id -> RoomData().also { it.id = id } }

    fun events(): Flowable<RoomEvent> = events

    /** The member whose room (call) this client joined, if any. */
    var joinedRoom: String? = null
        private set

    fun joinRoom(roomId: String?) {
        joinedRoom = roomId
        // Emitted on every call, even for the same id or for null.
        events.onNext(RoomChanged(roomId))
    }

    /** Tells who is in the room now (ParticipantsLoaded). */
    fun refresh() = events.onNext(ParticipantsLoaded(channel.members.toList()))

    // The list's rows change only on ParticipantsLoaded, so a join or a leave is followed by who is in the room now.
    override fun onMemberJoined(memberId: String) {
        // Subscribers see the single-member event first, then the full member list.
        events.onNext(ParticipantJoined(memberId))
        refresh()
    }

    override fun onMemberLeft(memberId: String) {
        events.onNext(ParticipantLeft(memberId))
        refresh()
    }

    override fun onInvitation(invitation: RemoteInvitation) {
        // An invitation raises only ParticipantUpdated; the member list is not sent again.
        invitations[invitation.callerId] = invitation
        events.onNext(ParticipantUpdated(invitation.callerId))
    }

    companion object {
        private var current: RoomManager? = null

        /** The room open now; throws when none is. */
        fun current(): RoomManager = current!!

        /** Joins the room [name] as the given user; it becomes the current room. */
        fun open(name: String, userId: Int, userName: String?, userImage: String?): RoomManager {
            // Closing first means this class joins and listens to only one channel at a time.
            close()
            val channel = RtmChannel.get(name)
            return RoomManager(userId, userName, userImage, channel).also {
                // Joined before listening: the list asks who is in the room itself (refresh).
                channel.join(userId.toString())
                channel.addListener(it)
                current = it
            }
        }

        fun close() {
            current?.let {
                // The listener is removed before leaving, so no further member callbacks reach
                // this manager once it is closed.
                it.channel.removeListener(it)
                it.channel.leave(it.userId.toString())
            }
            // Cleared even when no room was open, so calling close twice is harmless.
            current = null
        }
    }
}
