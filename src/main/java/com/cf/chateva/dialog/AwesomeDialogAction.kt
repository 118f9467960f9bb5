package com.cf.chateva.dialog

import androidx.appcompat.app.AppCompatDialog

/**
 * One button of a DialogBuilder dialog: its text, type (which button), weight and click listener.
 */
class AwesomeDialogAction(var mActionText: CharSequence?) {
    var mActionType = ActionType.NEUTRAL
    var mWeight = 1.0f
    var mActionListener: ((AppCompatDialog) -> Unit)? = null

    fun type(type: ActionType) = apply { mActionType = type }

    fun weight(weight: Float) = apply { mWeight = weight }

    fun listener(listener: ((AppCompatDialog) -> Unit)?) = apply { mActionListener = listener }
}
