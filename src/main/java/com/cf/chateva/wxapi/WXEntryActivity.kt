/*
 * Receives WeChat OpenSDK callbacks and forwards each request and response to a
 * WXAPIEventDelegate. onCreate must run first, since onNewIntent reuses the api it creates.
 */
package com.cf.chateva.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.cf.baojin.login.wxapi.WXAPIEventDelegate
import com.cf.chateva.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI
    private lateinit var delegate: WXAPIEventDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WECHAT_LOGIN_APP_ID), true)
        // Created before handleIntent so the delegate exists when onReq or onResp forwards to it.
        delegate = WXAPIEventDelegate(this)
        // An exception while handling the launching intent is only printed, and the activity is
        // not closed.
        try {
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("WXEntryActivity", "onCreate")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls return it instead of the launching one.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        delegate.onReq(req)
    }

    override fun onResp(resp: BaseResp?) {
        Log.d("WXEntryActivity", "onResp")
        delegate.onResp(resp)
    }
}
