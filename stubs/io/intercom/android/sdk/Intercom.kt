// Stand-in for the Intercom help-chat SDK, a service that cannot be reached from here. It keeps the
// messages the app opens the composer with, whether the messenger was shown, and how many logouts it had.
package io.intercom.android.sdk

class Intercom private constructor() {
    val composed = ArrayList<String?>()
    var messengerShown = false
        private set
    var logouts = 0
        private set

    /**
     * Only records the message, where Intercom's SDK opens its message composer screen.
     */
    fun displayMessageComposer(message: String?) {
        composed.add(message)
    }

    fun displayMessenger() {
        messengerShown = true
    }

    fun logout() {
        logouts++
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun client() = client
    }
}
