// Stand-in for the activity result library's result: code and data intent.
package result

import android.content.Intent

class ActivityResultData(val resultCode: Int, val data: Intent?)
