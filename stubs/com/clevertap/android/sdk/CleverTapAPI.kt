// Stand-in for the CleverTap analytics SDK's API object, a service that cannot be reached from here.
// It keeps the profile the app pushes (f4 = push profile) and the push token it registers
// (O4 = push the FCM registration id, registered or not), under the member names the code uses.
package com.clevertap.android.sdk

import android.content.Context

class CleverTapAPI private constructor() {
    val profile = HashMap<String, Any>()
    var pushToken: String? = null
        private set
    var pushRegistered = false
        private set

    fun f4(profileUpdate: Map<String, Any>) {
        profile.putAll(profileUpdate)
    }

    fun O4(token: String?, register: Boolean) {
        pushToken = token
        pushRegistered = register
    }

    companion object {
        private var instance: CleverTapAPI? = null

        @JvmStatic
        @Synchronized
        fun getDefaultInstance(context: Context): CleverTapAPI =
            instance ?: CleverTapAPI().also { instance = it }
    }
}
