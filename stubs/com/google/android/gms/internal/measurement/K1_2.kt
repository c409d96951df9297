// Stand-in for Play services' listener registration (a: active, b: listener slot, c: listener registry).
package com.google.android.gms.internal.measurement

class K1_2(@JvmField var a: Boolean, @JvmField val b: Any?, @JvmField val c: Any?)
