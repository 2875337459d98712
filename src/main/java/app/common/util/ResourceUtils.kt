package app.common.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log

object ResourceUtils {

    @JvmStatic
    fun logException(exception: Throwable) {
        Log.e("ResourceUtils", exception.message, exception)
    }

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
}
