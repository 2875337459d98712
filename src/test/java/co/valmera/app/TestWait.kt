package co.valmera.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Lets the main looper run until [done] holds, while server calls answer on their own threads (20 s at most). */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("the screen did not settle")
        Thread.sleep(10)
    }
}
