// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, a vendor AAR not served): the auth page's events.
package com.rich.oauth.callback

import android.content.Context
import org.json.JSONObject

interface TokenCallback {
    fun onTokenSuccessResult(token: String?, sourceResult: String?)
    fun onTokenFailureResult(error: String?)
    fun onLoginClickStart(context: Context?, json: JSONObject?)
    fun onLoginClickComplete(context: Context?, json: JSONObject?)
    fun onCheckboxChecked(context: Context?, json: JSONObject?)
    fun onCheckboxCheckedChange(checked: Boolean)
    fun onPressBackListener(context: Context?)
    fun onAuthLoginListener(context: Context?)
}
