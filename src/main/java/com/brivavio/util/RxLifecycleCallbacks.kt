/*
 * Implements every Application.ActivityLifecycleCallbacks method with an empty body. Registering
 * it observes each activity's creation, start, resume, pause, stop, state saving and destruction
 * without acting on any of them.
 */
package com.brivavio.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

class RxLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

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

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle?) {
    }
}
