/*
 * Sealed, so a when over RoomEvent is exhaustive only if it covers every subclass here; adding an
 * event forces those whens to change.
 */
package app.ui.live.events

/** What happens in a live room, as RoomManager tells it. */
sealed class RoomEvent

/** The ids of everyone in the room now. */
class ParticipantsLoaded(val participantIds: List<String>) : RoomEvent()

class ParticipantJoined(val participantId: String) : RoomEvent()

class ParticipantLeft(val participantId: String) : RoomEvent()

/** A participant's state changed, e.g. an invitation from them arrived. */
class ParticipantUpdated(val participantId: String) : RoomEvent()

object RefreshRequested : RoomEvent()

/**
 * roomId is null when joinRoom was given null.
 */
class RoomChanged(val roomId: String?) : RoomEvent()
