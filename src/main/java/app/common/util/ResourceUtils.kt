package app.common.util

import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat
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

    // dynamic feed
    fun getDrawable(resId: Int, context: Context): Drawable = ContextCompat.getDrawable(context, resId)!!.mutate()

    fun logException(e: Throwable) {
        Log.e("ResourceUtils", e.message, e)
    }
}

/** Logs a caught exception. */
fun Throwable.logException() = ResourceUtils.logException(this)
