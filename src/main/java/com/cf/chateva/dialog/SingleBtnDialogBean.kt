/*
 * Contents of a one-button dialog; bottomText defaults to empty and both callbacks default to
 * null.
 */
package com.cf.chateva.dialog

data class SingleBtnDialogBean(
    val topImage: Int,
    val title: String,
    val centerText: CharSequence,
    val btnText: String,
    val bottomText: String = "",
    val btnCommitClickCallback: (() -> Unit)? = null,
    val bottomTxtClickCallback: (() -> Unit)? = null
)
