package com.cf.chateva.module.creator

/**
 * Private to this file, so other files can declare their own TAG.
 */
private const val TAG = "CreatorFormActivity"
