package app.common.util.events

/** Sent on the app bus to the inline video players: 1/5 pause, 2 restart, 3 play started, 4 play ended. */
class PlayerUpdateEvent(val type: Int)
