package co.valmera.app.ui.common.loginV2

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Lets the main looper run until [done] holds, while server calls answer on their own threads. */
fun waitUntil(done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("the screen did not settle")
}
