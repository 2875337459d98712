/*
 * Opens a web page by passing the extra name PARAM_URL to WebPageActivity.
 */
package co.valmera.app.ui.common.freeLiveWebview

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.common.aboutus.WebPageActivity

/** The web page of the UTIL_WEBVIEW_V2 deep link (PARAM_URL); PARAM_IS_TUTOR, which no code explains, stays unread. */
class FreeLiveWebViewActivity : WebPageActivity("PARAM_URL") {
    companion object {
        /**
         * Puts the url under PARAM_URL, along with the PARAM_IS_TUTOR flag.
         */
        fun createIntent(context: Context, url: String, isTutor: Boolean): Intent =
            Intent(context, FreeLiveWebViewActivity::class.java)
                .putExtra("PARAM_URL", url)
                .putExtra("PARAM_IS_TUTOR", isTutor)
    }
}
