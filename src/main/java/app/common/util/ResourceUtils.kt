package app.common.util

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import co.varys.kagcs.R

object ResourceUtils {

    /** Shows a non-cancellable "Loading…" progress dialog on [context] and returns it, for the caller to cancel. */
    @JvmStatic
    fun showProgressDialog(context: Context): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage(context.getString(R.string.loading))
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    // login
    /** Opens [url] in the browser. */
    @JvmStatic
    fun openWebPage(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
