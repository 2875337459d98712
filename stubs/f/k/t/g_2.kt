// Stand-in for the app-events logger that the code names `f.k.t.g_2` (an analytics service that
// cannot be reached from here): i(context) gives a logger, and it keeps the events it is given.
package f.k.t

import android.content.Context
import android.os.Bundle

class g_2 private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        logged.add(name to params)
    }

    companion object {
        val logged = ArrayList<Pair<String, Bundle?>>()

        @JvmStatic
        fun i(context: Context): g_2 = g_2()
    }
}
