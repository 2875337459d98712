package app.common.util.events

/** The batches of a student changed: the batch lists load again ([isActive]: the active list, or the archived one). */
class RefreshBatchesEvent(val isActive: Boolean)
