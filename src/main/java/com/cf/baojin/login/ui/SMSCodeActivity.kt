package com.cf.baojin.login.ui

/**
 * Top-level private is file-scoped, so this does not clash with RichAuthHelp's TAG.
 */
private const val TAG = "SMSCodeActivity"
