/*
 * Runs once on this thread. It sends a zero-filled 1,000,000-byte body with fixed-length
 * streaming, then waits for the status code, so the timing covers both the upload and the server's
 * reply. The speed string goes to the view model on the main thread; failures are only logged.
 */
package app.core.base.ui.live.network

import android.os.Handler
import android.os.Looper
import live.session.viewmodel.LiveSessionViewModel
import java.net.HttpURLConnection
import java.net.URL

/** Posts a megabyte to [url] and reports the speed (Mbit/s) to the view model. */
class UploadTestThread(private val url: String, private val viewModel: LiveSessionViewModel) : Thread() {
    /** The thread the test runs on, kept by whoever interrupts it. */
    var testThread: UploadTestThread? = null

    override fun run() {
        try {
            val payload = ByteArray(1_000_000)
            val start = System.nanoTime()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setFixedLengthStreamingMode(payload.size)
            connection.outputStream.use { it.write(payload) }
            connection.responseCode
            // E.g. 1,000,000 bytes in 0.5 s: 8,000,000 bits / 1e6 / 0.5 = 16 Mbit/s.
            val mbps = payload.size * 8 / 1e6 / ((System.nanoTime() - start) / 1e9)
            Handler(Looper.getMainLooper()).post { viewModel.onUploadTestResult(mbps.toString()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
