package app.common.util

import android.app.ProgressDialog
import android.content.Context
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
}
