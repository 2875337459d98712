// Stand-in for the survey SDK's (SurveyMonkey) survey address builder, under the name the code uses:
// b(hash, customVariables) is the survey's hash with the custom variables as its query.
package f.u.a.h

import android.net.Uri
import org.json.JSONObject

object b_2 {
    @JvmStatic
    fun b(hash: String, customVariables: JSONObject): String {
        val builder = Uri.Builder().path(hash)
        customVariables.keys().forEach { builder.appendQueryParameter(it, customVariables.optString(it)) }
        return builder.build().toString()
    }
}
