// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, a vendor AAR not served): init result.
package com.rich.oauth.callback

interface InitCallback {
    fun onInitSuccess()
    fun onInitFailure(result: String?)
}
