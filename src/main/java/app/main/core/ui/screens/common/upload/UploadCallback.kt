/*
 * Reports a file upload's progress, the resulting attachment, or the exception that ended it.
 */
package app.main.core.ui.screens.common.upload

import co.valmera.app.data.model.notices.history.Attachment

/** What becomes of a file upload: its progress, the attachment it made, or its failure. */
interface UploadCallback {
    fun onProgressValue(value: Long)
    fun onUploadSuccess(attachment: Attachment)
    fun onUploadFailure(e: Exception)
}
