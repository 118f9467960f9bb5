package com.cf.chateva.module.about

/**
 * File-private log tag, not visible to other files in the package.
 */
private const val TAG = "AboutActivity"
