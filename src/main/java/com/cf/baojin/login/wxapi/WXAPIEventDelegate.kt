package com.cf.baojin.login.wxapi

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * Handles what WeChat sends to the app's WXEntryActivity: auth answers go to WXApi; then the activity closes.
 */
class WXAPIEventDelegate(private val activity: Activity) {

    fun onReq(req: BaseReq?) {
        activity.finish()
    }

    fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            WXApi.getInstance().onAuthResp(resp)
        }
        activity.finish()
    }
}
