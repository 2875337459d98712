// Stand-in for the UXCam session-recording SDK, a service that cannot be reached from here.
// It keeps what the app hands it (the session key, the user and the events) in memory.
package com.uxcam

object UXCam {
    var appKey: String? = null
        private set
    var userIdentity: String? = null
        private set
    val userProperties = HashMap<String, Any?>()
    val events = ArrayList<Pair<String, Map<String, Any>?>>()

    @JvmStatic
    fun startWithKey(key: String) {
        appKey = key
    }

    @JvmStatic
    fun setUserIdentity(identity: String) {
        userIdentity = identity
    }

    @JvmStatic
    fun setUserProperty(name: String, value: Any?) {
        userProperties[name] = value
    }

    @JvmStatic
    fun logEvent(name: String, properties: Map<String, Any>?) {
        events.add(name to properties)
    }
}
