@file:JvmName("MainActivityKt")

package com.cf.chateva.module.main

/**
 * File-private, so only code in this file can use it.
 */
private const val TAG = "MainActivity"
