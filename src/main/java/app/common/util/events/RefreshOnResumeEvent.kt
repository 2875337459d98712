package app.common.util.events

/** Sent on the app's bus when a batch's classes changed: the attendance tab loads them again when it resumes. */
class RefreshOnResumeEvent
