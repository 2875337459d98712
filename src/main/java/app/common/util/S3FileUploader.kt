/*
 * Streams the file in 8 KB chunks into a fixed-length PUT request and reports progress after each
 * chunk, then reads the response code to decide the outcome. The callback must be set before
 * start(). start() blocks until the server answers, so it belongs off the main thread. Every
 * outcome, including a thrown exception, reaches the callback as onUploaded or onFailed.
 */
package app.common.util

import app.data.DataManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Puts [file] to the file store at its signed URL (an HTTP PUT of the bytes with [mimeType]), on the
 * caller's thread, telling the callback the percentage sent, then the file's address (the URL without
 * its signature) or the failure.
 */
class S3FileUploader(
    private val file: File,
    private val signedUrl: String?,
    private val key: String?,
    private val mimeType: String?,
    private val dataManager: DataManager
) {
    interface Callback {
        fun onProgress(percent: Int)
        fun onUploaded(url: String, key: String?)
        fun onFailed(error: Exception)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun start() {
        try {
            // A null or malformed signedUrl throws here and ends in onFailed through the catch
            // below.
            val connection = URL(signedUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", mimeType ?: "application/octet-stream")
            connection.setFixedLengthStreamingMode(file.length())
            // At least 1 so an empty file cannot divide by zero; such a file sends no chunk and
            // reports no progress.
            val total = file.length().coerceAtLeast(1)
            var sent = 0L
            connection.outputStream.use { out ->
                file.inputStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        sent += read
                        // E.g. 8,192 of 32,768 bytes sent gives 25.
                        callback?.onProgress((sent * 100 / total).toInt())
                    }
                }
            }
            val code = connection.responseCode
            connection.disconnect()
            // Success is any 2xx status. Everything from the first '?' on is dropped, leaving the
            // object's address without its signature.
            if (code in 200..299) callback?.onUploaded(signedUrl!!.substringBefore('?'), key)
            else callback?.onFailed(Exception("Upload failed: $code"))
        } catch (e: Exception) {
            callback?.onFailed(e)
        }
    }
}
