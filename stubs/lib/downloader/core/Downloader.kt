// Stands in for the downloader library the code names lib.downloader.core (not identified, so not
// served): it downloads a URL into a file on a background thread over HttpURLConnection, telling
// its DownloadCallback, on the main thread, the progress, the end or the failure; a task is
// cancelled by its id.
package lib.downloader.core

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

interface DownloadCallback {
    fun onSuccess(downloadTask: DownloadTask)
    fun onProgress(downloadTask: DownloadTask, downloaded: Long, totalSize: Long, progress: Int)
    fun onFailure(downloadTask: DownloadTask, statusCode: Int, errMessage: String)
}

/** One download: its id, and whether it was cancelled. */
class DownloadTask internal constructor(private val id: Int) {
    @Volatile
    internal var cancelled = false

    fun getDownloadId(): Int = id
}

class Downloader {
    private val ids = AtomicInteger()
    private val tasks = ConcurrentHashMap<Int, DownloadTask>()
    private val main = Handler(Looper.getMainLooper())

    /** Downloads [url] into [file] (through a ".part" file, renamed at the end). */
    fun start(file: File, url: String, callback: DownloadCallback): DownloadTask {
        val task = DownloadTask(ids.incrementAndGet())
        tasks[task.getDownloadId()] = task
        Thread {
            val partial = File(file.path + ".part")
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                val status = connection.responseCode
                if (status !in 200..299) {
                    finish(task) { callback.onFailure(task, status, connection.responseMessage ?: "HTTP $status") }
                    return@Thread
                }
                val total = connection.contentLengthLong
                var done = 0L
                var lastProgress = -1
                connection.inputStream.use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (!task.cancelled) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            val progress = if (total > 0) (done * 100 / total).toInt() else 0
                            if (progress != lastProgress) {
                                lastProgress = progress
                                val downloaded = done
                                main.post { if (!task.cancelled) callback.onProgress(task, downloaded, total, progress) }
                            }
                        }
                    }
                }
                if (task.cancelled || !partial.renameTo(file)) {
                    partial.delete()
                    if (!task.cancelled) finish(task) { callback.onFailure(task, -1, "Could not save $file") }
                    else tasks.remove(task.getDownloadId())
                } else finish(task) { callback.onSuccess(task) }
            } catch (e: Exception) {
                partial.delete()
                finish(task) { callback.onFailure(task, -1, e.message ?: e.toString()) }
            }
        }.start()
        return task
    }

    private fun finish(task: DownloadTask, call: () -> Unit) {
        tasks.remove(task.getDownloadId())
        main.post { if (!task.cancelled) call() }
    }

    /** Stops the download [id]; its callback hears no more. */
    fun cancel(id: Int) {
        tasks.remove(id)?.cancelled = true
    }
}
