/*
 * Uploads a list of local files one after another and shows their combined progress in a dialog
 * that cannot be cancelled. onCreate binds the views, subscribes to the UploadProcessor's events
 * on the main thread and then launches the uploads on an IO coroutine. For each file it first
 * requests a signed upload URL and key, then hands the transfer to S3FileUploader. Success and
 * progress events update the count and percentage, and once the success count reaches the number
 * of paths, the dialog closes and passes the collected attachments to the listener.
 */
package app.ui.upload

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.data.DataManager
import app.common.util.FileUtils
import app.common.core.util.RequestUtils
import app.common.util.ResourceUtils
import app.common.util.S3FileUploader
import app.common.util.ViewUtils
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.network.retrofit.RetrofitException
import co.varys.kagcs.R
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

class UploadAttachmentsDialog(
    context: Context,
    private var filePaths: ArrayList<String>?,
    private val dataManager: DataManager,
    val listener: UploadListener
) : Dialog(context) {

    private val processor = UploadProcessor()
    private var subscription: Disposable? = null
    /**
     * Holds the last per-file progress value shown, so repeated events with the same value skip
     * the view update.
     */
    private var lastProgress = 0L

    @Volatile
    private var uploadedCount = 0
    private var totalCount = 0

    private var progressBar: ProgressBar? = null
    private var titleView: TextView? = null
    private var doneView: TextView? = null
    private var countView: TextView? = null
    private var percentageView: TextView? = null

    /**
     * Filled in the order success events arrive, with each name made unique before it is added.
     * This list is handed to onUploadsFinished.
     */
    val uploadedAttachments = ArrayList<Attachment>()

    interface UploadListener {
        fun onUploadCancelled()
        fun onUploadsFinished(attachments: ArrayList<Attachment>)
    }

    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upload_attachments)
        titleView = findViewById(R.id.tv_dialog_title)
        progressBar = findViewById(R.id.dialog_progressBar)
        doneView = findViewById(R.id.tv_done)
        countView = findViewById(R.id.tv_dialog_count)
        percentageView = findViewById(R.id.tv_dialog_percentage)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back presses and taps outside do not close the dialog, so tv_done, through
        // onCancelClicked, is the way out.
        setCancelable(false)

        // The cast requires the progress bar's drawable to be a layer list, and only its progress
        // layer is tinted.
        ViewUtils.setDrawableColor(
            (progressBar?.progressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.progress),
            ContextCompat.getColor(context, R.color.progress_front)
        )

        doneView?.setOnClickListener { onCancelClicked(it) }

        // Subscribing before the uploads start puts the observer in place before the first event
        // can be posted.
        subscribeToEvents()

        filePaths?.let {
            totalCount = it.size
            startUploads(it)
        }

        countView?.text = "$uploadedCount/$totalCount"
        percentageView?.text = "0%"
    }

    override fun onStop() {
        super.onStop()
        scope.cancel()
        subscription?.takeIf { !it.isDisposed }?.dispose()
    }

    private fun startUploads(paths: List<String>) {
        scope.launch(Dispatchers.IO) {
            paths.uploadAll(this@UploadAttachmentsDialog)
        }
    }

    private fun subscribeToEvents() {
        subscription =
            processor
                .observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onUploadEvent(it) }, { reportError(it) })
    }

    private fun onUploadEvent(event: UploadEvent) {

        when (event) {
            is UploadSuccessEvent -> {
                // Events with a null attachment still advance the count, so the dialog can finish
                // without them being in the list.
                uploadedCount++
                countView?.text = "$uploadedCount/$totalCount"
                event.attachment?.let {
                    makeUniqueFileName(it)
                    uploadedAttachments.add(it)
                }
                if (uploadedCount == totalCount) {
                    dismiss()
                    listener.onUploadsFinished(uploadedAttachments)
                }
            }
            is UploadProgressEvent -> {
                if (event.progress?.toLong() != lastProgress) {
                    event.progress?.toLong()?.let {
                        lastProgress = it
                        val progress = computeProgress(it, totalCount, uploadedCount)
                        progressBar?.progress = progress
                        percentageView?.text = "$progress%"
                    }
                }
            }
            else -> {}
        }
    }

    private fun reportError(e: Throwable) {
        ResourceUtils.logError(Exception(e.message))
    }

    /**
     * Dismissing also ends the coroutine scope and the subscription through onStop, before the
     * listener is told.
     */
    fun onCancelClicked(view: View) {
        dismiss()
        listener.onUploadCancelled()
    }

    // Overall percentage: the files already finished plus the share of the file in progress.
    private fun computeProgress(
        progress: Long,
        numFiles: Int,
        uploadedFiles: Int
    ): Int {
        // Example: 4 files, 1 done and the current one at 50 give 25 per file, 12.5 within the
        // file and 25 from finished ones, so 37.5, truncated to 37.
        val perFileContribution = 100.0 / numFiles
        val progressWithinFile = (progress / 100.0) * perFileContribution
        val progressFromCompletedFiles = uploadedFiles * perFileContribution
        return (progressWithinFile + progressFromCompletedFiles).toInt()
    }

    // Appends _1, _2, ... to the base name until no uploaded attachment shares it.
    private fun makeUniqueFileName(attachment: Attachment) {
        val baseName = FileUtils.getFileNameWithoutExtension(attachment.fileName)
        var suffix = 0
        var candidate = baseName
        // Only base names are compared, so photo.png arriving after photo.jpg becomes photo_1.png.
        // The attachment is not yet in the list, so it never matches itself.
        while (uploadedAttachments.any { FileUtils.getFileNameWithoutExtension(it.fileName) == candidate }) {
            suffix++
            candidate = "${baseName}_$suffix"
        }
        attachment.fileName = candidate + "." + FileUtils.getFileExtension(attachment.fileName)
    }

    private suspend fun List<String>.uploadAll(uploadDialog: UploadAttachmentsDialog) {
        forEach { path ->
            uploadDialog.uploadFile(File(path), path)
        }
    }

    fun uploadFile(
        file: File,
        localPath: String
    ) {
        // The URL request runs synchronously on the calling IO thread, and only the first entry of
        // the returned data is used.
        val json =
            RequestUtils.buildUploadParams(FileUtils.getMimeType(file), 1, false).executeUpload()

        if(json?.data.isNullOrEmpty().not()){
            S3FileUploader(
                file,
                json?.data?.get(0)?.uploadSignedUrl,
                json?.data?.get(0)?.key,
                FileUtils.getMimeType(file),
                dataManager
            ).apply {
                setCallback(UploadCallback(localPath, this@UploadAttachmentsDialog, file))
            }.start()
        }else{
            // Without upload data, whether the request failed or the answer was empty, a success
            // event still goes out, carrying an attachment marked isUploaded = 2 with the local
            // path and a failure reason, so the count still reaches the total.
            processor.post(
                UploadSuccessEvent(
                    Attachment(
                        FileUtils.getMimeType(file),
                        "",
                        "",
                        file.name
                    ).also {
                        it.isUploaded = 2
                        it.localPath = localPath
                        it.failureReason = "No internet connection"
                    }
                )
            )
        }
    }

    /**
     * Codes other than 200 and 401, and any IOException, give null, which uploadFile treats like
     * empty data. A 401 first builds a RetrofitException from the request URL and the response,
     * and calls throwError on it.
     */
    private fun JsonObject.executeUpload() = try {
        val response = dataManager.getUploadUrls(dataManager.getAccessToken(), this).execute()
        when (response.code()) {
            200 -> response.body()
            401 -> {
                RetrofitException.create(response.raw().request().url().toString(), response, null).throwError()
                null
            }

            else -> null
        }
    } catch (e: IOException) {
        null
    }
}
