/*
 * Shared Robolectric helpers. waitUntil polls a condition while draining the main looper,
 * forgetFileProviderRoots clears FileProvider's cached roots by reflection, and texts lists the
 * visible texts under a view.
 */
package co.valmera.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import org.robolectric.Shadows.shadowOf

/** Lets the main looper run until [done] holds, while server calls answer on their own threads (20 s at most). */
fun waitUntil(done: () -> Boolean) {
    // The deadline is checked after each attempt, so the condition is always tried at least once,
    // and one last try may run just past 20 s.
    val deadline = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("the screen did not settle")
        // The short sleep hands time to the threads that answer server calls.
        Thread.sleep(10)
    }
}

/** FileProvider keeps the folders of the first app data folder it saw, and each Robolectric test has its own: forget them. */
fun forgetFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** The texts of the visible text views under [view], in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    // Empty texts are kept here, so an exact list comparison also sees blank text views.
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
