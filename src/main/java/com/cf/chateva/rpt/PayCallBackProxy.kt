/*
 * Serves the pay SDK as both IPayRpt and IPayProxyCallback. It opens web pages in WebViewActivity,
 * passes pay reports to DataRptWrapper, and wraps the builders for the OCPA map and the
 * report-source map. The instance field and getInstance return the same object from
 * InstanceHelper.
 */
package com.cf.chateva.rpt

import android.content.Context
import com.cf.baojin.pay.proxy.interfaces.IPayProxyCallback
import com.cf.baojin.pay.proxy.interfaces.IPayRpt
import com.cf.chateva.module.webview.WebViewActivity

class PayCallBackProxy : IPayRpt, IPayProxyCallback {

    companion object {
        @JvmField
        val instance: PayCallBackProxy = InstanceHelper.sSingle

        fun getInstance(): PayCallBackProxy {
            return InstanceHelper.sSingle;

        }
    }

    override fun startWebActivity(context: Context, url: String, title: String) {
        WebViewActivity.startWebActivity(context, url, title)
    }

    override fun payReport(tableName: String, mapParam: Map<String, Any?>, rptTransParam: Any?) {
        // rptTransParam is cast to MutableMap. A null value passes through, but a non-null value
        // of any other type throws ClassCastException.
        DataRptWrapper.reportPay(tableName, mapParam, rptTransParam as MutableMap<String, Any?>?)
    }

    fun makeOcpaPayClientExtra(tabId: Int, functionId: String): Map<String, Any?> {
        return OcpaParamMaker.makeOcpaClientMapExtra(tabId, functionId)
    }

    fun makeRptPaySource(tabId: Int, functionId: String): Map<String, Any?> {
        return DataRptWrapper.makeRptSourceParam(tabId, functionId)
    }


    object InstanceHelper {
        val sSingle: PayCallBackProxy = PayCallBackProxy()

    }

}
