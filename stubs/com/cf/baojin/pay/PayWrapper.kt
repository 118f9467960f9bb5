// Stand-in for the maker's pay SDK (com.cf.baojin.pay, billing; not in the tree or on Maven). It answers unpaid:
// init keeps what it is given, startPayWebView opens the pay page through the app's IPayProxyCallback; it never
// grants VIP.
package com.cf.baojin.pay

import android.content.Context
import android.util.Log
import com.cf.baojin.pay.proxy.interfaces.IAccount
import com.cf.baojin.pay.proxy.interfaces.IPayProxyCallback
import com.cf.baojin.pay.proxy.interfaces.IPayRpt

class PayWrapper private constructor() {
    var context: Context? = null
        private set
    var account: IAccount? = null
        private set
    var appName = ""
        private set
    var payServerBase = ""
        private set
    var channel = ""
        private set
    var rpt: IPayRpt? = null
        private set
    var proxy: IPayProxyCallback? = null
        private set

    companion object {
        @JvmField
        val instance = PayWrapper()

        @JvmStatic
        fun getInstance() = instance
    }

    fun init(context: Context, account: IAccount, appName: String, payServerBase: String, channel: String,
             rpt: IPayRpt, proxy: IPayProxyCallback) {
        this.context = context
        this.account = account
        this.appName = appName
        this.payServerBase = payServerBase
        this.channel = channel
        this.rpt = rpt
        this.proxy = proxy
    }

    fun startPayWebView(context: Context, url: String, webName: String, openFloatWindow: Boolean, oaid: String,
                        payParams: Map<String, Any?>, callBackJson: Map<String, Any?>, loadingBg: Int = 0) {
        Log.i("PayWrapper", "startPayWebView $url")
        proxy?.startWebActivity(context, url, webName)
    }
}
