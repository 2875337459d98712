/*
 * Confirms deleting a live recording: yes asks the fragment's presenter to delete it, and no only
 * closes the dialog.
 */
package app.live.recordings

import app.client.core.ui.screens.common.dialog.ConfirmationDialog
import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** "Delete this live video?": yes deletes the recording, and the list is loaded again. */
class DeleteConfirmListener(
    private val dialog: ConfirmationDialog,
    private val fragment: LiveRecordingsFragment,
    private val model: ContentBaseModel
) : ConfirmationDialog.ConfirmationDialogListener {

    /**
     * The button's id argument is ignored; the model's id is sent instead, and a null one goes as
     * -1.
     */
    override fun onPositiveButtonClick(id: String) = fragment.presenter.deleteLiveClass(model.id)

    override fun onNegativeButtonClick(id: String) = dialog.dismiss()
}
