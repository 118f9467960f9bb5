/*
 * Reports a user operation's success, or its failure code and message.
 */
package com.cf.baojin.login.observer

interface UserCallback {
    fun onSuccess()
    fun onFail(errCode: Int, errMsg: String?)
}
