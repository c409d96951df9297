// Stand-in for a Material time picker part, under its short machine-made name (outside library; not rebuilt).
package com.google.android.material.timepicker

import android.util.Log

open class e_2 {
    open fun g() {
        Log.i("TimePicker", "g() on $this")
    }
}
