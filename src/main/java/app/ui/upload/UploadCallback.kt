/*
 * Passes the S3 uploader's callbacks on to the app-wide upload event stream. Each result becomes
 * an Attachment that carries the file's mime type, name and local path for the dialog.
 */
package app.ui.upload

import app.common.util.FileUtils
import app.common.util.S3FileUploader
import co.valmera.app.data.model.notices.history.Attachment
import java.io.File

/**
 * Tells the upload dialog (through the upload events) how far [file] has gone, then its result: the
 * uploaded attachment at its address, or the file with isUploaded 2 and why it failed.
 */
class UploadCallback(
    private val localPath: String,
    private val dialog: UploadAttachmentsDialog,
    private val file: File
) : S3FileUploader.Callback {

    /**
     * Every UploadProcessor posts to the same shared subject, so this new instance still reaches
     * the dialog's subscription.
     */
    private val processor = UploadProcessor()

    override fun onProgress(percent: Int) = processor.post(UploadProgressEvent(percent))

    override fun onUploaded(url: String, key: String?) = processor.post(UploadSuccessEvent(attachment(url, key).also { it.isUploaded = 1 }))

    /**
     * A failure also arrives as an UploadSuccessEvent, with an empty url and key. Listeners tell
     * it apart by isUploaded being 2.
     */
    override fun onFailed(error: Exception) = processor.post(UploadSuccessEvent(attachment("", "").also {
        it.isUploaded = 2
        it.failureReason = error.message
    }))

    private fun attachment(url: String, key: String?) = Attachment(FileUtils.getMimeType(file), url, key, file.name).also { it.localPath = localPath }
}
