/*
 * Holds static helpers that Java can call: mapping permission names, logging, reading the network
 * country, and two number conversions for fees and video lengths. The helpers are independent and
 * keep no state.
 */
package app.util

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import rebus.permissionutils.PermissionEnum

/**
 * Worked numbers: calculateAmount(1000f, YES, 18f) gives 1000 × 118 / 100 = 1180, and any other
 * taxType gives 1000; durationToMillis("1:02:03") folds to (1 × 60 + 2) × 60 + 3 = 3723 s, so
 * 3,723,000 ms, while null or "1:xx" returns 0 at once.
 */
object CommonUtils {

    /** The permission entries for manifest permission names. */
    @JvmStatic
    fun getPermissionEnums(vararg permissions: String): Array<PermissionEnum> =
        permissions.map { PermissionEnum.fromManifestPermission(it) }.toTypedArray()

    /**
     * The stack trace is passed along, so the log holds it even when the message is null.
     */
    @JvmStatic
    fun logException(e: Throwable) {
        Log.e("Valmera", e.message, e)
    }

    // student profile
    /** The country of the phone's network (e.g. "IN"), or "IN" when it has none. */
    @JvmStatic
    fun getCountryZipCode(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso
            ?.uppercase()?.ifEmpty { null } ?: "IN"

    /** An instalment's amount to pay: with [taxType] YES the tax ([taxValue] %) comes on top, else it is included. */
    @JvmStatic
    fun calculateAmount(amount: Float, taxType: Int, taxValue: Float): Float =
        if (taxType == app.common.util.AppConstants.YesNo.YES.value) amount * (100 + taxValue) / 100 else amount

    // course content
    /** A video's length written "h:mm:ss", "mm:ss" or in seconds, in milliseconds (0 when unreadable). */
    @JvmStatic
    fun durationToMillis(duration: String?): Long =
        (duration ?: "").split(":").fold(0L) { total, part -> total * 60 + (part.trim().toLongOrNull() ?: return 0L) } * 1000
}
