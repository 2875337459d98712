/*
 * Shows a progress dialog that downloads one URL into a file chosen by ChatFileManager and reports
 * the result through a DownloadListener. onCreate builds the view, tints the bar and then calls
 * startDownload. The download callback moves the bar and the percentage text, and on success or
 * failure it notifies the listener and dismisses. The task field holds the running DownloadTask so
 * that the cancel button can stop it through the shared downloader.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.varys.kagcs.R.id as ViewIds
import app.common.util.ChatFileManager
import app.common.util.ViewUtils
import co.varys.kagcs.R
import lib.downloader.core.DownloadCallback
import lib.downloader.core.DownloadTask
import java.io.File

class DownloadDialog(context: Context, private val fileName: String, private val url: String, private val listener: DownloadListener) : Dialog(context) {
    /**
     * Stays null until ChatFileManager.downloadFile returns, and cancelling only reaches the
     * downloader once it is set.
     */
    private var task: DownloadTask? = null

    companion object {

        fun create(context: Context, fileName: String, url: String, listener: DownloadListener) = DownloadDialog(context, fileName, url, listener)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_download_files)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back press and outside touches do nothing, so the cancel button is the only way to close
        // the dialog before the download ends.
        setCancelable(false)
        val drawable: LayerDrawable = findViewById<ProgressBar>(ViewIds.dialogProgressBar).progressDrawable as LayerDrawable
        // Only the progress layer of the bar's LayerDrawable is tinted, and the other layers keep
        // their colours.
        val progressBarDrawable = drawable.findDrawableByLayerId(android.R.id.progress)
        ViewUtils.tintDrawable(progressBarDrawable, ContextCompat.getColor(context, R.color.progress_front))
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            onCancelClick()
        }
        findViewById<TextView>(ViewIds.tvPercentage).text = "0%"
        startDownload()
    }

    fun startDownload() {
        val filePath= ChatFileManager.getDownloadFile(context, fileName)
        // If no target file comes back, no download starts and the dialog stays at 0% until it is
        // cancelled.
        filePath?.let {
            task = ChatFileManager.downloadFile(filePath, url, object : DownloadCallback {
                override fun onSuccess(downloadTask: DownloadTask) {
                    listener.onDownloaded(filePath)
                    this@DownloadDialog.dismiss()
                }

                // The progress value is shown as given, so 42 sets the bar to 42 and the label to
                // "42%".
                override fun onProgress(downloadTask: DownloadTask, downloaded: Long, totalSize: Long, progress: Int) {
                    findViewById<ProgressBar>(ViewIds.dialogProgressBar).progress = progress
                    findViewById<TextView>(ViewIds.tvPercentage).text = "$progress%"
                }

                override fun onFailure(downloadTask: DownloadTask, statusCode: Int, errMessage: String) {
                    listener.onError(errMessage, statusCode)
                    this@DownloadDialog.dismiss()
                }
            })
        }
    }

    /**
     * Dismisses first, then cancels the download by its id if a task exists, and then tells the
     * listener in either case.
     */
    private fun onCancelClick() {
        dismiss()
        task?.let {
            ChatFileManager.getDownloader().cancel(it.getDownloadId())
        }
        listener.onCancel()
    }

    interface DownloadListener {
        fun onCancel()
        fun onError(message: String?, errorCode: Int)
        fun onDownloaded(file: File)
    }
}
