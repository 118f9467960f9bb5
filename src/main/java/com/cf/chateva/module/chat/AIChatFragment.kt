package com.cf.chateva.module.chat

/**
 * Log tag. It is private so each file can declare its own TAG.
 */
private const val TAG = "AIChatFragment"
