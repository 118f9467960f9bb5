package com.cf.chateva.util

/**
 * Log tag for this file, visible only within it.
 */
private const val TAG = "ClipboardUtil"
