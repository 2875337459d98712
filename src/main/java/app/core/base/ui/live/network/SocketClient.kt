/*
 * Reads the server's base address from shared preferences on the calling thread, then does the
 * network work on a new thread for each call. Use case 121 GETs the urls resource, parses it as a
 * map of name to URLInfo and posts it to the view model. Use case 122 POSTs a JSON object whose
 * only key, locality, holds data, and reads nothing back beyond the status. Any other use case
 * does nothing.
 */
package app.core.base.ui.live.network

import android.os.Handler
import android.os.Looper
import app.data.AppDataManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.openvidu.URLInfo
import co.varys.kagcs.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import live.session.viewmodel.LiveSessionViewModel
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * The live class's requests to its media server (the address under PREF_KEY_MEDIA_SERVER_URL, unset
 * R.string.media_server_url), made off the main thread: 121 asks which stream servers it offers,
 * 122 tells it the viewer's locality. Answers go to the view model on the main thread.
 */
class SocketClient {

    fun execute(useCase: Int, viewModel: LiveSessionViewModel, data: String?) {
        val context = ValmeraApplication.context
        val server = context.getSharedPreferences(AppDataManager.PREF_NAME, 0)
            .getString(PREF_KEY_MEDIA_SERVER_URL, context.getString(R.string.media_server_url))!!
        thread {
            try {
                if (useCase == 121) {
                    // The path is appended directly, so the stored or default address must end
                    // with a slash for the request to reach its urls resource.
                    val json = URL(server + "urls").readText()
                    val urls: HashMap<String, URLInfo> = Gson().fromJson(json, object : TypeToken<HashMap<String, URLInfo>>() {}.type)
                    Handler(Looper.getMainLooper()).post { viewModel.onUrlInfoReceived(urls) }
                } else if (useCase == 122) {
                    val connection = URL(server + "location").openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.outputStream.use { it.write(Gson().toJson(mapOf("locality" to data)).toByteArray()) }
                    // Reading the status code sends the request and waits for the reply; its value
                    // is not used.
                    connection.responseCode
                }
            } catch (e: Exception) {
                // Failures are only logged; the view model is not told.
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val PREF_KEY_MEDIA_SERVER_URL = "PREF_KEY_MEDIA_SERVER_URL"
    }
}
