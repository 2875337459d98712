package app.common.util

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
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

    @JvmStatic
    fun logException(exception: Throwable) {
        Log.e("ResourceUtils", exception.message, exception)
    }

    // attachments upload
    @JvmStatic
    fun logError(exception: Throwable) = logException(exception)

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    @JvmStatic
    fun sendEmail(context: Context, email: String?) {
        try {
            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
        } catch (exception: ActivityNotFoundException) {
            logException(exception)
        }
    }

    // student profile
    /** Amounts in Indian digit grouping (1,00,000). */
    @JvmStatic
    fun getNumberFormat(): java.text.NumberFormat = java.text.NumberFormat.getNumberInstance(java.util.Locale("en", "IN"))

    @JvmStatic
    fun dial(context: Context, number: String) = open(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))

    @JvmStatic
    fun sendSms(context: Context, number: String) = open(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")))

    private fun open(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            logException(exception)
        }
    }

    @JvmStatic
    fun isPackageInstalled(packageName: String?, packageManager: PackageManager): Boolean {
        if (packageName == null) return false
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (exception: PackageManager.NameNotFoundException) {
            false
        }
    }

    // login
    /** Opens [url] in the browser. */
    @JvmStatic
    fun openWebPage(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // dynamic feed
    fun getDrawable(resId: Int, context: Context): Drawable = ContextCompat.getDrawable(context, resId)!!.mutate()

    // feed cards
    fun getShapeDrawable(resId: Int, context: Context): Drawable = getDrawable(resId, context)

    // course overview
    /** Opens the dialer with [phoneNumber]; nothing without a number. */
    @JvmStatic
    fun callPhoneNumber(context: Context, phoneNumber: String?) {
        if (phoneNumber.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    /** Opens [url] in a browser; nothing without one or without a browser. */
    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            logException(e)
        }
    }

    // attendance
    /**
     * The days of the attendance strip: [count] days either side of [selected], none before the batch began
     * ([batchStartDate]) nor after today; a day whose date ("yyyy-MM-dd") is in [eventDates] has classes.
     */
    @JvmStatic
    fun getAttendanceDaysList(selected: java.util.Calendar, count: Int, eventDates: ArrayList<String>, batchStartDate: java.util.Date):
            ArrayList<co.valmera.app.data.model.calendarview.VerticalDayModelSelected> {
        val iso = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        val dayName = java.text.SimpleDateFormat("EEE", java.util.Locale.US)
        val first = iso.format(batchStartDate)
        val today = iso.format(java.util.Date())
        val day = selected.clone() as java.util.Calendar
        day.add(java.util.Calendar.DAY_OF_MONTH, -count)
        val days = ArrayList<co.valmera.app.data.model.calendarview.VerticalDayModelSelected>()
        for (i in 0..2 * count) {
            val date = iso.format(day.time)
            if (date >= first && date <= today) days.add(co.valmera.app.data.model.calendarview.VerticalDayModelSelected(
                dayName.format(day.time), day.get(java.util.Calendar.DAY_OF_MONTH), date, date in eventDates))
            day.add(java.util.Calendar.DAY_OF_MONTH, 1)
        }
        return days
    }
}

/** Logs a caught exception. */
fun Throwable.logException() = ResourceUtils.logException(this)

/** Logs a caught error (feed cards). */
fun Throwable.logError() = ResourceUtils.logException(this)
