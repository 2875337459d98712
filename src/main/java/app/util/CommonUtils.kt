package app.util

import android.util.Log
import q.a.c_2

object CommonUtils {

    /** The permission entries for manifest permission names. */
    @JvmStatic
    fun getPermissionEnums(vararg permissions: String): Array<c_2> =
        permissions.map { c_2.b(it) }.toTypedArray()

    @JvmStatic
    fun logException(e: Throwable) {
        Log.e("Valmera", e.message, e)
    }
}
