/*
 * Stages of a login attempt: idle, in progress, succeeded, failed.
 */
package com.cf.baojin.login.model

enum class LoginState {
    IDLE, LOGINING, SUCCESS, FAIL
}
