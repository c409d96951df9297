// Stand-in for the Klaviyo SDK (a service, not rebuilt): keeps the key, profile, push token and events it is given and
// answers from them; its anonymous id lives in "KlaviyoSDKPreferences" as the SDK keeps it. Short names: f handlePush,
// g initialize, h lifecycle registration, b/c/d email/external id/phone, i resetProfile, j setProfile, k setProfileAttribute.
package com.klaviyo.analytics

import android.content.Context
import android.content.Intent
import android.util.Log
import com.klaviyo.analytics.model.Event
import com.klaviyo.analytics.model.Profile
import com.klaviyo.analytics.model.ProfileKey
import java.io.Serializable
import java.util.UUID

/**
 * Nothing reaches Klaviyo's servers in this stub. Events, profile changes, opened pushes and the
 * push token are only kept in these fields and logged, whereas the Klaviyo SDK queues them as API
 * requests.
 */
object Klaviyo {
    var apiKey: String? = null
    var context: Context? = null
    var token: String? = null
    var currentProfile = Profile(null, null, null, emptyMap())
    val attributes = LinkedHashMap<ProfileKey, Serializable>()
    val events = ArrayList<Event>()
    val openedPushes = ArrayList<Intent>()

    @JvmStatic
    fun g(context: Context, apiKey: String) {
        this.apiKey = apiKey
        this.context = context.applicationContext
        if (prefs()?.getString("anonymous_id", null) == null) newAnonymousId()
        Log.i("Klaviyo", "initialized with key $apiKey")
    }

    @JvmStatic
    fun h(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun f(intent: Intent) {
        if (intent.extras?.keySet()?.any { it.startsWith("com.klaviyo") } == true) {
            openedPushes.add(intent)
            Log.i("Klaviyo", "push opened")
        }
    }

    @JvmStatic
    fun b(): String? = currentProfile.email

    @JvmStatic
    fun c(): String? = currentProfile.externalId

    @JvmStatic
    fun d(): String? = currentProfile.phoneNumber

    @JvmStatic
    fun i() {
        currentProfile = Profile(null, null, null, emptyMap())
        attributes.clear()
        newAnonymousId()
        Log.i("Klaviyo", "profile reset")
    }

    @JvmStatic
    fun j(profile: Profile) = setProfile(profile)

    @JvmStatic
    fun setProfile(profile: Profile) {
        currentProfile = profile
        attributes.clear()
        attributes.putAll(profile.properties)
        Log.i("Klaviyo", "profile set: $profile")
    }

    @JvmStatic
    fun k(key: ProfileKey, value: Serializable) {
        currentProfile = when (key) {
            ProfileKey.EXTERNAL_ID -> Profile(value.toString(), currentProfile.email, currentProfile.phoneNumber, attributes)
            ProfileKey.EMAIL -> Profile(currentProfile.externalId, value.toString(), currentProfile.phoneNumber, attributes)
            ProfileKey.PHONE_NUMBER -> Profile(currentProfile.externalId, currentProfile.email, value.toString(), attributes)
            else -> { attributes[key] = value; currentProfile }
        }
        Log.i("Klaviyo", "profile attribute ${key.name} = $value")
    }

    @JvmStatic
    fun setPushToken(token: String) {
        this.token = token
        Log.i("Klaviyo", "push token set: $token")
    }

    @JvmStatic
    fun createEvent(event: Event) {
        events.add(event)
        Log.i("Klaviyo", "event $event")
    }

    private fun prefs() = context?.getSharedPreferences("KlaviyoSDKPreferences", Context.MODE_PRIVATE)

    private fun newAnonymousId() {
        prefs()?.edit()?.putString("anonymous_id", UUID.randomUUID().toString())?.apply()
    }
}
