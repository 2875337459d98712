package app.common.util.events

/** A yes/no signal posted on the app bus (the feed reloads on it). */
class BooleanEvent(val value: Boolean)
