// Stand-in for the CleverTap analytics SDK's API object, a service that cannot be reached from here.
// It keeps the profile the app pushes and the push token it registers (registered or not).
package com.clevertap.android.sdk

import android.content.Context

class CleverTapAPI private constructor() {
    val profile = HashMap<String, Any>()
    var pushToken: String? = null
        private set
    var pushRegistered = false
        private set

    /**
     * Only merges into memory, where the real SDK also uploads the profile.
     */
    fun pushProfile(profileUpdate: Map<String, Any>) {
        profile.putAll(profileUpdate)
    }

    fun pushFcmRegistrationId(token: String?, register: Boolean) {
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
