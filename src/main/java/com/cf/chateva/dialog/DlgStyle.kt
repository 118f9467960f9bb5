/*
 * Layout variants that DialogBuilder.create maps to inflated layouts.
 */
package com.cf.chateva.dialog

enum class DlgStyle {
    NORMAL,
    TIPMODE,
    LOGIN_AGREE,
    WELCOME,
    LOGIN_BIND_MSG
}
