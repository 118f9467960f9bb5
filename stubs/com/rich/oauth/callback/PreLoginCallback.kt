// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, a vendor AAR not served): pre-login result.
package com.rich.oauth.callback

interface PreLoginCallback {
    fun onPreLoginSuccess()
    fun onPreLoginFailure(message: String?)
}
