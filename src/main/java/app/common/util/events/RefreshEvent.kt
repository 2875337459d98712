package app.common.util.events

/** Sent on the app's bus when a batch changed, so screens that list batches load them again. */
class RefreshEvent
