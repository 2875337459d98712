/*
 * Confirms cancelling a recording's offline download. The positive button first drops the
 * recording's stored offline record through the fragment's presenter. It then hands the content to
 * the application's download tracker, with the renderers factory and removal flag this listener
 * was built with.
 */
package app.live.recordings

import android.net.Uri
import app.client.core.ui.screens.common.dialog.ConfirmationDialog
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.google.android.exoplayer2.RenderersFactory

/** "Cancel this offline download?": yes drops the recording's offline record and removes its download. */
class CancelDownloadListener(
    private val dialog: ConfirmationDialog,
    private val fragment: LiveRecordingsFragment,
    private val id: Int?,
    private val content: ContentBaseModel,
    private val renderersFactory: RenderersFactory,
    private val isRemoval: Boolean
) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveButtonClick(id: String) {
        // this.id is the recording's id given at construction; the button's own id parameter
        // shadows it and is not used.
        fragment.presenter.removeDownload(this.id.toString())
        (fragment.requireActivity().application as ValmeraApplication).downloadTracker.toggleDownload(
            fragment.childFragmentManager, content.name, Uri.parse(content.url), ".m3u8", renderersFactory, isRemoval)
    }

    override fun onNegativeButtonClick(id: String) = dialog.dismiss()
}
