package app.common.util.events

/** Sent on the app's bus when a batch's class dates changed: the attendance tab rebuilds its date strip when it resumes. */
class RefreshDatesEvent
