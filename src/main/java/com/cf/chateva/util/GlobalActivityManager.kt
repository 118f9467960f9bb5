/*
 * Keeps created activities in a list where the most recently resumed one is last, and answers the
 * topmost one that is not finishing.
 */
package com.cf.chateva.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The stack of live activities, fed by the callbacks AweApplication registers.
 */
object GlobalActivityManager : Application.ActivityLifecycleCallbacks {

    /**
     * Order is creation order, reshuffled on each resume; an entry leaves only when its activity
     * is destroyed.
     */
    private val activities = mutableListOf<Activity>()

    /**
     * Scans from the end, so a finishing top falls back to the one below it; null when the list is
     * empty or all are finishing.
     */
    fun getTopActivity(): Activity? = activities.lastOrNull { !it.isFinishing }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // The resumed activity is the one on top.
        if (activities.remove(activity)) activities.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
