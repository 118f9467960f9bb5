/*
 * Supplies the public properties that the data reporter attaches through CFDataReportCallback.
 * Each read of publicProperties builds a new property set from the current login, account, device
 * and channel state, so the values match the moment of reading.
 */
package com.cf.chateva.rpt

import com.cf.android.commonlib.deviceinfo.DeviceUtil
import com.cf.baojin.datareport.CFDataReportCallback
import com.cf.baojin.datareport.CFDataReporterProperties
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.chateva.AweApplication
import com.cf.chateva.global.AppInfo
import com.cf.chateva.module.account.AccountProxy

class DataRptInitParam : CFDataReportCallback {
    /**
     * Encodes login state: 0 when logged out, 1 when logged in and bound, 2 when logged in but not
     * bound.
     */
    private fun getLoginParam(): Int {
        return if (!LoginAPI.isLogin()) {
            0
        } else {

            if (AccountProxy.instance.isLoginBinded()) {
                1
            } else {
                2
            }
        }
    }

    override val publicProperties: CFDataReporterProperties
        get() = CFDataReporterProperties().apply {
            put("version", "1")
            // A missing oaid, like a missing uid below, is sent as an empty string, not null.
            put("oaid", OCPAWrapper.getOAID(AweApplication.instance) ?: "") //oaid
            put("aid", DeviceUtil.getAndroidId(AweApplication.instance)) //android id
            put("user_login", getLoginParam()) // 用户登陆状况
            put("uid", LoginAPI.getUserInfo()?.uid ?: "") // 用户id
            put("vip_type", AccountProxy.instance.isVip()) // 是否是会员
            put("channel", AppInfo.getChannelId()) // 渠道号
        }

}
