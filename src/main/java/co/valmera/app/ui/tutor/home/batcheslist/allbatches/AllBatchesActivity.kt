package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class AllBatchesActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, tab: Int): Intent =
            Intent(context, AllBatchesActivity::class.java).putExtra("PARAM_TAB", tab)
    }
}
