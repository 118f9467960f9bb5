/*
 * Checks PermissionActivity's two paths for a single permission. startActivity on a plain host
 * activity records an intent, which each test replays into PermissionActivity. When the permission
 * is not held, the activity requests it, and only the later onRequestPermissionsResult reaches the
 * listener. A permission already granted is reported during setup, with no request. On both paths
 * the listener receives the permission paired with its grant flag, and the activity finishes.
 */
package com.cf.chateva.module.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {
    @Test fun startWithListenerRequestsThePermissionAndReportsTheGrant() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<Pair<String, Boolean>>()
        PermissionActivity.startActivity(host, Manifest.permission.CAMERA, object : IPermissionListener {
            override fun onRequestResult(permission: String, bGranted: Boolean, bShouldShowRequestPermissionRationale: Boolean) {
                results += permission to bGranted
            }
        })
        val intent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup()
        val activity = controller.get()
        // Robolectric records the request instead of showing a system dialog, so the requested
        // permissions and the request code are read from the shadow.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(1010, request.requestCode)

        // The grant is fed back by calling the callback directly with the recorded code and
        // permissions. The listener must then have been called exactly once, with CAMERA granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(Manifest.permission.CAMERA to true), results)
        assertTrue(activity.isFinishing)
    }

    @Test fun heldPermissionIsReportedAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<Pair<String, Boolean>>()
        PermissionActivity.startActivity(host, Manifest.permission.CAMERA, object : IPermissionListener {
            override fun onRequestResult(permission: String, bGranted: Boolean, bShouldShowRequestPermissionRationale: Boolean) {
                results += permission to bGranted
            }
        })
        val activity = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(listOf(Manifest.permission.CAMERA to true), results)
        assertTrue(activity.isFinishing)
    }
}
