/*
 * Values of FormInput.type: a free-text input, or a choice among its options.
 */
package com.cf.chateva.bean

enum class FormInputType(val value: String) {
    INPUT("input"),
    SELECT("select")
}
