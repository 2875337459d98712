package co.valmera.app.ui.common.freeLiveWebview

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class FreeLiveWebViewActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, url: String, isTutor: Boolean): Intent =
            Intent(context, FreeLiveWebViewActivity::class.java)
                .putExtra("PARAM_URL", url)
                .putExtra("PARAM_IS_TUTOR", isTutor)
    }
}
