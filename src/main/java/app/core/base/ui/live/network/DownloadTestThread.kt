/*
 * Rounds run one after another on this thread, each downloading the whole response into memory and
 * timing it. An interrupt is checked only between rounds, and any failure ends the remaining
 * rounds after logging.
 */
package app.core.base.ui.live.network

import android.os.Handler
import android.os.Looper
import live.session.viewmodel.LiveSessionViewModel
import java.net.URL

/** Downloads [baseUrl] [rounds] times and reports the speed (Mbit/s) and bytes of each round to the view model. */
class DownloadTestThread(
    private val baseUrl: String?,
    private val viewModel: LiveSessionViewModel,
    private val rounds: Int
) : Thread() {

    override fun run() {
        try {
            repeat(rounds) {
                if (isInterrupted) return
                val start = System.nanoTime()
                val bytes = URL(baseUrl).openStream().use { it.readBytes().size }
                val seconds = (System.nanoTime() - start) / 1e9
                // E.g. 2,500,000 bytes in 2 s: 20,000,000 bits / 1e6 / 2 = 10 Mbit/s.
                val mbps = bytes * 8 / 1e6 / seconds
                Handler(Looper.getMainLooper()).post { viewModel.onDownloadTestResult(mbps.toString(), bytes) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
