// Stand-in for the install referrer library's client response codes (outside code; not rebuilt).
package com.android.installreferrer.api

abstract class InstallReferrerClient {
    object InstallReferrerResponse {
        const val OK = 0
        const val FEATURE_NOT_SUPPORTED = 2
    }
}
