// Stand-in for a library's wrapper around a TextView.
package widget

import android.widget.TextView

class TextViewWrapper(val view: TextView)
