/*
 * Implements every activity lifecycle callback with an empty body, so registering it on the
 * Application reacts to no activity event; any behaviour has to be added inside these methods.
 */
package com.brivavio.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

class LayoutViewLifecycleCallBack : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {

    }

}
