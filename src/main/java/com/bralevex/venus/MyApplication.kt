/*
 * Stores the running Application in instance at startup for static access.
 */
package com.bralevex.venus

import android.app.Application

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: MyApplication
    }
}
