// Stand-in for Firebase Cloud Messaging, a push service that cannot be reached from here. It keeps
// the topics the app is subscribed to.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics: MutableSet<String?> = LinkedHashSet()

    /**
     * Returns nothing, where the real call returns a Task.
     */
    @Synchronized
    fun subscribeToTopic(topic: String?) {
        topics.add(topic)
    }

    @Synchronized
    fun unsubscribeFromTopic(topic: String?) {
        topics.remove(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
