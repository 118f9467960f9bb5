/*
 * Keeps a process-wide list of permission listeners and passes each result to every one of them.
 * The methods are synchronized on the object, so adding, removing and notifying never interleave.
 * A listener stays registered until removeObserver is called.
 */
package com.cf.chateva.module.permission

import java.util.ArrayList

object PermissionObserver {

    private var observerList = ArrayList<IPermissionListener>()

    @Synchronized
    fun addObserver(listener: IPermissionListener?) {
        if (listener == null) {
            return
        }
        // Duplicates are skipped, so each listener is called once per result.
        if (!observerList.contains(listener)) {
            observerList.add(listener)
        }
    }

    @Synchronized
    fun removeObserver(listener: IPermissionListener) {
        if (observerList.contains(listener)) {
            observerList.remove(listener)
        }
    }

    @Synchronized
    fun notify(permission: String,
               bGranted: Boolean,
               bShouldShowRequestPermissionRationale: Boolean) {
        for(listener in observerList) {
            listener?.onRequestResult(permission, bGranted, bShouldShowRequestPermissionRationale)
        }
    }
}
