/*
 * Buttons of the join-batch dialog, each given the typed text.
 */
package app.main.core.ui.screens.common.listeners

/** The join-batch dialog's buttons, each with the text typed. */
interface JoinBatchListener {
    fun onCancel(message: String)
    fun onOk(message: String)
}
