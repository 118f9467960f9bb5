/*
 * Requests one runtime permission through a blank, animation-free activity and hands the outcome
 * to PermissionObserver. Callers go through startActivity, which registers the listener and
 * launches the activity with the permission name as an extra. onCreate reads that extra. If the
 * permission is already granted it reports success at once; otherwise it shows the system dialog.
 * onRequestPermissionsResult forwards the answer and closes the activity.
 */
package com.cf.chateva.module.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionActivity : Activity() {

    private var permissionArray: Array<String>? = null
    private lateinit var permission: String

    private fun finishWithoutAnimate() {
        finish()
        // Zero animation ids suppress the closing transition, so the screen shows no flash.
        overridePendingTransition(0, 0)
    }

    private fun initData() {
        // A missing extra becomes an empty string, which leads to finish.
        permission = intent.getStringExtra(KEY_PERMISSIONS) ?: ""
        if (permission.isEmpty()) {
            finishWithoutAnimate()
        }
    }

    private fun requestPermissions() {
        if (hasPermissions(this, permission)) {
            // Already granted, so no dialog was shown and the rationale flag is reported as false.
            PermissionObserver.notify(permission, true, false)
            finishWithoutAnimate()
        } else {
            permissionArray = arrayOf(permission)
            ActivityCompat.requestPermissions(this, permissionArray!!, REQUEST_CODE)
        }
    }

    fun hasPermissions(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A blank view, so the activity draws nothing of its own.
        setContentView(View(this))
        initData()
        requestPermissions()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A cancelled request delivers empty result arrays
        if (requestCode == REQUEST_CODE && permissions.isNotEmpty() && grantResults.isNotEmpty()
            && permissions[0] == permission) {
            val bGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            // Read after the dialog has closed, so it reflects the user's latest answer.
            val bShouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

            PermissionObserver.notify(permissions[0], bGranted, bShouldRationale)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Finishes in every case, including results with another code or empty arrays, so the
        // activity never stays open.
        finishWithoutAnimate()
    }

    companion object {

        private const val KEY_PERMISSIONS = "permissions"

        private const val REQUEST_CODE = 1010

        @JvmOverloads
        @JvmStatic
        fun startActivity(activity: Activity, permissionInfo: String, listener: IPermissionListener? = null) {
            // The listener is registered before launch so it is in place when notify fires; a null
            // listener is ignored.
            PermissionObserver.addObserver(listener)
            val intent = Intent(activity, PermissionActivity::class.java)
            intent.putExtra(KEY_PERMISSIONS, permissionInfo)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }
}
