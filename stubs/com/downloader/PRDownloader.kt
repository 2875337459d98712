// Stand-in for the PRDownloader library (com.mindorks PRDownloader, not served): the members the app
// calls. A download fetches the URL on its own thread into dirPath/fileName and tells its listener
// on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error)
}

class Error(val serverErrorMessage: String?)

object PRDownloader {
    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String) = DownloadRequest(url, File(dirPath, fileName))
}

class DownloadRequest(private val url: String, private val file: File) {
    fun build() = this

    fun start(listener: OnDownloadListener): Int {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                file.parentFile?.mkdirs()
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                main.post { listener.onDownloadComplete() }
            } catch (e: Exception) {
                main.post { listener.onError(Error(e.message)) }
            }
        }.start()
        // Returns the file's hash as the id; unlike the library, nothing here can pause or cancel
        // by it.
        return file.hashCode()
    }
}
