/*
 * Provides one injected instance that creates g_2 objects through g_2.i and tags an event Bundle
 * with the stored user id, user type and org id.
 */
package app.analytics.logger

import android.content.Context
import android.os.Bundle
import co.varys.kagcs.R
import f.k.t.g_2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventLogHelper @Inject constructor(

) {
    fun createLogger(context: Context): g_2 {
        return g_2.i(context)
    }

     /**
      * Writes into the Bundle it was given and returns that same Bundle, so callers can chain it.
      * Absent ids are written as -1.
      */
     fun addUserParams(context: Context, params: Bundle): Bundle {
        val pref = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        val userId = pref.getInt("PREF_KEY_CURRENT_USER_ID", -1)
        val userType = pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)

        params.putInt("userId", userId)
        params.putInt("userType", userType)
        params.putString("orgId", context.getString(R.string.valmera_org_id))

        return params
    }
}
