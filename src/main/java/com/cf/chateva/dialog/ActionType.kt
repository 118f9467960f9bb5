/*
 * Which button of a dialog an AwesomeDialogAction is: positive, negative or neutral.
 */
package com.cf.chateva.dialog

enum class ActionType {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
