// Stand-in for the install referrer library's state listener (outside code; not rebuilt).
package com.android.installreferrer.api

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)
    fun onInstallReferrerServiceDisconnected()
}
