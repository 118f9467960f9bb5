/*
 * Passes the user's answer from showLoginAgreementDialog back as a single flag.
 */
package com.cf.baojin.login.proxy.interfaces

interface ILoginPrivacyDlgCallback {
    fun onResult(bAccept: Boolean)
}
