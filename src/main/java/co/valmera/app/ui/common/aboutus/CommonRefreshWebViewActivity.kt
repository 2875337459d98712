/*
 * Adds pull-to-refresh on top of WebPageActivity's page, using the swipe layout in the same
 * layout.
 */
package co.valmera.app.ui.common.aboutus

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.varys.kagcs.R

/** The web page of the UTIL_REFRESH_WEBVIEW deep link (PARAM_URL), pulled down to reload; PARAM_ENABLE_SECURE stays unread. */
class CommonRefreshWebViewActivity : WebPageActivity("PARAM_URL") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val refresh = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        refresh.isEnabled = true
        // The spinner is stopped at once rather than when the page finishes, because reload only
        // starts the load.
        refresh.setOnRefreshListener { webView.reload(); refresh.isRefreshing = false }
    }
}
