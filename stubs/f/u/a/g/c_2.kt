// Stand-in for the survey SDK's (SurveyMonkey) task that fetches a survey page, under the name the code
// uses: execute(url) answers onPostExecute on the main thread. The hosted service cannot be reached from
// here, so it answers null (no survey page), as the SDK does when the fetch fails.
package f.u.a.g

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

abstract class c_2 {
    open fun onPostExecute(result: JSONObject?) {}

    fun execute(url: String) {
        Handler(Looper.getMainLooper()).post { onPostExecute(null) }
    }
}
