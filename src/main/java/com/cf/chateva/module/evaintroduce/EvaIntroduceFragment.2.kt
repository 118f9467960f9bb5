package com.cf.chateva.module.evaintroduce

/**
 * File-private, so other files can declare their own TAG freely.
 */
private const val TAG = "EvaIntroduceFragment"
