// Stand-in for the WebEngage SDK (a service, not rebuilt): keeps the token, opt-in and pushes it is given.
package com.webengage.sdk.android

import android.util.Log

class WebEngage private constructor() {
    class User {
        var optedIn = false

        fun setDevicePushOptIn(optIn: Boolean) {
            optedIn = optIn
            Log.i("WebEngage", "device push opt-in: $optIn")
        }
    }

    private val user = User()
    var registrationId: String? = null
    val received = ArrayList<Map<String, String>>()

    fun user(): User = user

    fun setRegistrationID(token: String) {
        registrationId = token
        Log.i("WebEngage", "registration id set")
    }

    fun receive(data: Map<String, String>) {
        received.add(data)
        Log.i("WebEngage", "push received: $data")
    }

    companion object {
        private val instance = WebEngage()

        @JvmStatic
        fun get(): WebEngage = instance
    }
}
