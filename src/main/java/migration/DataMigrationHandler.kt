package migration

import android.app.Activity
import android.content.SharedPreferences
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Answers the Dart side with the JSON of the old app's stored access token, cart id and id token.
 */
class DataMigrationHandler(
    val accessToken: String?,
    val activity: Activity,
    val json: String,
    val prefs: SharedPreferences
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("DataMigration", "${call.method}: access token ${if (accessToken.isNullOrEmpty()) "empty" else "present"}")
        result.success(json)
    }
}
