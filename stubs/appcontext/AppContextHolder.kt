// Stand-in for the Facebook SDK's application context holder (outside code; not rebuilt).
package appcontext

import android.content.Context

object AppContextHolder {
    private var context: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context = checkNotNull(context) { "The SDK has not been initialized" }
}
