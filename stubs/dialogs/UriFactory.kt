// Stand-in for the Facebook SDK's Uri builder (outside code; not rebuilt): builds an https Uri through android.net.Uri.
package dialogs

import android.net.Uri
import android.os.Bundle

object UriFactory {
    /** https://<authority><path>, each non-null parameter appended as a query parameter. */
    @JvmStatic
    fun build(authority: String, path: String, parameters: Bundle): Uri {
        val builder = Uri.Builder().scheme("https").authority(authority).path(path)
        for (key in parameters.keySet()) {
            @Suppress("DEPRECATION")
            val value = parameters.get(key) ?: continue
            builder.appendQueryParameter(key, value.toString())
        }
        return builder.build()
    }
}
