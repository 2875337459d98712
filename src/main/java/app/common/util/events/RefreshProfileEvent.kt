package app.common.util.events

/** A profile changed: the screens showing it load it again. */
class RefreshProfileEvent
