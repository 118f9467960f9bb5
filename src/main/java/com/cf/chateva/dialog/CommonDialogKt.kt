@file:JvmName("CommonDialogKt")

package com.cf.chateva.dialog

/**
 * Log tag visible only inside this file.
 */
private const val TAG = "CommonDialog"
