package app.common.util

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.notices.history.Attachment
import lib.downloader.core.DownloadCallback
import lib.downloader.core.DownloadTask
import lib.downloader.core.Downloader
import java.io.File

/**
 * Where the app keeps the files it downloads (chat attachments, receipts, videos, saved images): a
 * "downloads" folder in the app's external files (its internal files when there are none).
 */
class ChatFileManager {

    companion object {
        private const val DOWNLOADS = "downloads"

        /** The downloads folder, made if it is missing; null when it cannot be made. */
        fun getDirectory(context: Context): File? {
            val directory = File(context.getExternalFilesDir(null) ?: context.filesDir, DOWNLOADS)
            return if (directory.isDirectory || directory.mkdirs()) directory else null
        }

        /** The downloads folder's path. */
        fun getDownloadDir(context: Context): String? = getDirectory(context)?.path

        fun getDownloadPath(context: Context): String? = getDownloadDir(context)

        /** The file named [name] (a path under the folder) in the downloads folder, whether or not it exists yet. */
        fun getFile(context: Context, name: String): File? = getDirectory(context)?.let { File(it, name) }

        /** The file a download of [name] is written to, its folders made. */
        fun getDownloadFile(context: Context, name: String): File? =
            getFile(context, name)?.takeIf { it.parentFile?.let { parent -> parent.isDirectory || parent.mkdirs() } == true }

        /**
         * The downloaded file of [attachment] when it is already in the downloads folder; else null,
         * its download (through the app's data layer) started in the background, to be there next time.
         */
        fun downloadAttachment(context: Context, attachment: Attachment): File? {
            val url = attachment.url ?: return null
            val name = attachment.fileName ?: url.substringBefore('?').substringAfterLast('/')
            val directory = getDirectory(context) ?: return null
            if (!File(directory, name).canonicalPath.startsWith(directory.canonicalPath + File.separator)) return null
            val file = getDownloadFile(context, name) ?: return null
            if (file.exists()) return file
            val partial = File(file.path + ".part")
            val component = (context.applicationContext as ValmeraApplication).appComponent
            component.dataManager().downloadFile(url)
                .subscribeOn(component.schedulerProvider().io())
                .subscribe({ body ->
                    body.byteStream().use { input -> partial.outputStream().use { input.copyTo(it) } }
                    partial.renameTo(file)
                }, { partial.delete() })
            return null
        }

        private val downloader = Downloader()

        /** Downloads [url] into [file], telling [callback]; the task's id cancels it through getDownloader(). */
        fun downloadFile(file: File, url: String, callback: DownloadCallback): DownloadTask = downloader.start(file, url, callback)

        fun getDownloader(): Downloader = downloader
    }
}
