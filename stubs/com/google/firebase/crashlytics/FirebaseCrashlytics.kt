// Stand-in for Firebase Crashlytics, a crash-reporting service that cannot be reached from here.
// It keeps what it is given (exceptions, log lines, custom keys) and sends nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val exceptions = ArrayList<Throwable>()
    val logs = ArrayList<String>()
    val customKeys = LinkedHashMap<String, String>()

    @Synchronized
    fun recordException(throwable: Throwable) {
        exceptions.add(throwable)
    }

    @Synchronized
    fun log(message: String) {
        logs.add(message)
    }

    @Synchronized
    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    /** Nothing is ever sent, so nothing waits to be. */
    fun sendUnsentReports() {
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
