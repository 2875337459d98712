/*
 * Once started, this deletes every entry of the cache directory, folders included, on its own
 * thread. A null context or unreadable directory skips the deletion.
 */
package app.ui.base

import co.valmera.app.ValmeraApplication

/** After logout, empties the app's cache so nothing the last user saw stays on the device. */
class LogoutThread : Thread() {
    override fun run() {
        ValmeraApplication.context?.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
