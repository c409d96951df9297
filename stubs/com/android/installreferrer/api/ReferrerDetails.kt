// Stand-in for the install referrer library's details (outside code; not rebuilt): the service's answer bundle.
package com.android.installreferrer.api

import android.os.Bundle

class ReferrerDetails(@JvmField val a: Bundle)
