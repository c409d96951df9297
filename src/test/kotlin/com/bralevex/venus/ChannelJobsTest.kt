/*
 * Calls MainActivity's flutter_to_native and native_to_flutter_data channels as Dart would, and
 * checks the resulting Klaviyo, checkout, cookie, settings and WebEngage state. Preferences are
 * written with commit before the call that reads them. Each test begins with startMain, so static
 * SDK state left by other tests is cleared first. Several tests chain calls on one activity, so
 * each assertion depends on the calls made before it.
 */
package com.bralevex.venus

import android.content.Context
import android.provider.Settings
import android.webkit.CookieManager
import app.push.KlaviyoMarketingPushRegistry
import com.google.gson.Gson
import com.klaviyo.analytics.Klaviyo
import com.klaviyo.analytics.model.ProfileKey
import com.shopify.checkoutsheetkit.ShopifyCheckoutSheetKit
import com.webengage.sdk.android.WebEngage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest {
    private fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun dataMigrationAnswersTheOldAppsStoredTokens() {
        // The three entries go into the old app's preferences before the activity starts.
        prefs("ROBIN_VAJRO").edit().putString("USER ACCESS TOKEN", "tok").putString("CHECKOUT_ID", "cart-1")
            .putString("ID TOKEN", "id-1").commit()
        // getData answers with a JSON string that maps the three stored values to accessToken,
        // cartId and idToken.
        val reply = startMain().call("native_to_flutter_data", "getData")
        assertEquals(
            mapOf("accessToken" to "tok", "cartId" to "cart-1", "idToken" to "id-1"),
            Gson().fromJson(reply.value as String, Map::class.java)
        )
    }

    @Test
    fun klaviyoCallsKeepTheProfileAndDrainThePendingTokenOnce() {
        val main = startMain()
        // Before Klaviyo is initialised, the token is only held as pending and is not given to the
        // SDK.
        main.call("flutter_to_native", "pushToken", "t0")
        assertEquals("t0", KlaviyoMarketingPushRegistry.pendingToken)
        assertNull(Klaviyo.token)

        // initKlaviyo with a map takes key as the API key and hands the pending token to the SDK.
        main.call("flutter_to_native", "initKlaviyo", mapOf("key" to "K1", "publicKey" to "K2"))
        assertEquals("K1", Klaviyo.apiKey)
        assertEquals("t0", Klaviyo.token)
        // Clearing the token and initialising again with a plain string key shows that the pending
        // token is handed over only once.
        Klaviyo.token = null
        main.call("flutter_to_native", "initKlaviyo", "K3")
        assertEquals("K3", Klaviyo.apiKey)
        assertNull(Klaviyo.token)

        // Values are trimmed and blank ones dropped: id 42 becomes the external id, the blank
        // phone is left out, and the first name is kept as Ann.
        main.call("flutter_to_native", "setProfile", mapOf("id" to " 42 ", "email" to "a@b.co", "phone" to " ", "firstName" to " Ann "))
        // A blank attribute value is ignored, so the later gold is the value that stays.
        main.call("flutter_to_native", "setKlaviyoProfileAttribute", mapOf("key" to "tier", "value" to " "))
        main.call("flutter_to_native", "setKlaviyoProfileAttribute", mapOf("key" to "tier", "value" to " gold "))
        assertEquals(mapOf("external_id" to "42", "email" to "a@b.co"), main.call("flutter_to_native", "getKlaviyoProfileIdentifiers").value)
        assertEquals("Ann", Klaviyo.attributes[ProfileKey.FIRST_NAME])
        assertEquals("gold", Klaviyo.attributes[ProfileKey.CUSTOM("tier")])

        // After a reset, the identifiers fall back to the anonymous id the SDK stored in its
        // preferences.
        main.call("flutter_to_native", "resetProfile")
        val anonymous = prefs("KlaviyoSDKPreferences").getString("anonymous_id", null)
        assertEquals(mapOf("external_id" to anonymous), main.call("flutter_to_native", "getKlaviyoProfileIdentifiers").value)
    }

    @Test
    fun identifiersFallBackToTheAnonymousIdOnlyWithoutExternalIdOrEmail() {
        val main = startMain()
        // The anonymous id is stored with spaces to show that it is trimmed when reported.
        prefs("KlaviyoSDKPreferences").edit().putString("anonymous_id", " anon-1 ").commit()
        Klaviyo.k(ProfileKey.EMAIL, "a@b.co")
        // Before initKlaviyo the SDK is not asked.
        assertEquals(mapOf("external_id" to "anon-1"), main.call("flutter_to_native", "getKlaviyoProfileIdentifiers").value)

        // Once the registry is marked initialised, the SDK's profile is read, and the email
        // present there means the anonymous id is not reported.
        KlaviyoMarketingPushRegistry.initialized = true
        assertEquals(mapOf("email" to "a@b.co"), main.call("flutter_to_native", "getKlaviyoProfileIdentifiers").value)
        Klaviyo.i()
        prefs("KlaviyoSDKPreferences").edit().putString("anonymous_id", "anon-2").commit()
        // The expected map pairs the phone number with the anonymous id, which is reported because
        // neither an external id nor an email appears.
        Klaviyo.k(ProfileKey.PHONE_NUMBER, "+15550100")
        assertEquals(
            mapOf("phone_number" to "+15550100", "external_id" to "anon-2"),
            main.call("flutter_to_native", "getKlaviyoProfileIdentifiers").value
        )
    }

    @Test
    fun syncSetsTheNormalisedFlutterCustomerIdAsExternalId() {
        val main = startMain()
        // A blank stored customer id leaves the external id unset.
        prefs("FlutterSharedPreferences").edit().putString("flutter.customerId", " ").commit()
        main.call("flutter_to_native", "syncKlaviyoSdkProfileExternalId")
        assertNull(Klaviyo.c())
        prefs("FlutterSharedPreferences").edit().putString("flutter.customerId", "123").commit()
        // The stored id 123 is expected as Klaviyo's external id in customer global-id form, and
        // the call itself replies with null.
        assertTrue(main.call("flutter_to_native", "syncKlaviyoSdkProfileExternalId").value == null)
        assertEquals("gid://shopify/Customer/123", Klaviyo.c())
    }

    @Test
    fun openNotificationSettingStartsTheAppsNotificationSettings() {
        val main = startMain()
        main.call("flutter_to_native", "openNotificationSetting")
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
        // The extra names the app's own package, so the settings screen opens for this app.
        assertEquals("com.bralevex.venus", started.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun logoutDropsThePreloadedCheckoutAndCookies() {
        val main = startMain()
        // Preloading records a checkout URL and a cookie is set for the shop, so logout has both
        // to clear.
        main.call("flutter_to_native", "preloadCheckout", mapOf("checkoutUrl" to "https://shop.test/c/1"))
        CookieManager.getInstance().setCookie("https://shop.test", "session=1")
        main.call("flutter_to_native", "logout")
        assertNull(ShopifyCheckoutSheetKit.preloadedUrl)
        assertNull(CookieManager.getInstance().getCookie("https://shop.test"))
    }

    @Test
    fun everyCallIsAnsweredSoDartNeverWaitsForever() {
        val main = startMain()
        // The list includes initKlaviyo with a string and with null, and events with an empty map;
        // the method name is the assertion message, so a failure names the call left unanswered.
        for ((method, arguments) in listOf("initKlaviyo" to "K1", "initKlaviyo" to null, "logout" to null,
            "openNotificationSetting" to null, "initWebEngage" to null, "events" to emptyMap<String, String>())
        ) assertTrue(method, main.call("flutter_to_native", method, arguments).answered)
    }

    @Test
    fun initWebEngageOptsTheDeviceInToPush() {
        // Opt-in is forced to false first so that the call can be seen to set it.
        WebEngage.get().user().optedIn = false
        startMain().call("flutter_to_native", "initWebEngage")
        assertTrue(WebEngage.get().user().optedIn)
    }
}
