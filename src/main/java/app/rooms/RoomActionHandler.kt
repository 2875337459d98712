/*
 * Routes the live room list's row actions to the current RoomManager. An invitation tap accepts
 * the invitation, and accepting sets its state and then joins using the caller's id as the room
 * id.
 */
package app.rooms

import app.ui.live.RoomManager
import io.agora.rtm.RemoteInvitation

/** What the live room's rows ask: an accepted invitation is marked accepted (state 4), then joined. */
class RoomActionHandler : RoomListAdapter.RoomActionListener {
    override fun onRoomJoin(roomId: String?) {
        RoomManager.current().joinRoom(roomId)
    }

    override fun onInvitationTapped(invitation: RemoteInvitation) {
        // A tap takes exactly the same path as an explicit accept.
        onInvitationAccepted(invitation)
    }

    override fun onInvitationAccepted(invitation: RemoteInvitation) {
        invitation.state = 4
        onRoomJoin(invitation.callerId)
    }
}
