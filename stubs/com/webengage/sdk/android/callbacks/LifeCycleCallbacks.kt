// Stand-in for WebEngage's lifecycle callbacks (outside SDK; not rebuilt).
package com.webengage.sdk.android.callbacks

interface LifeCycleCallbacks
