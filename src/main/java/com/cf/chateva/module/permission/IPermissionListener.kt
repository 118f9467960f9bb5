/*
 * Callback that receives the outcome of a single permission request.
 */
package com.cf.chateva.module.permission

interface IPermissionListener {

    /**
     * 请求权限结果
     */
    fun onRequestResult(permission: String, bGranted: Boolean, bShouldShowRequestPermissionRationale: Boolean)
}
