/*
 * Checks that DataRptWrapper's events reach the ThinkingData SDK carrying the shared parameters,
 * and that CFDataReporterProperties instances with different keys do not compare equal.
 */
package com.cf.chateva.rpt

import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.cf.baojin.datareport.CFDataReporterProperties
import com.cf.chateva.testing.Sessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataRptWrapperTest {
    @Test fun eventReachesAnalyticsWithCommonParams() {
        val app = RuntimeEnvironment.getApplication()
        Sessions.guest()
        DataRptWrapper.initDataRpt(app)
        DataRptWrapper.reportData("chateva_test_event", mapOf("act" to 2))
        // Looks up the ThinkingData instance for this config and reads the events it holds; the
        // report arrives asynchronously, hence the wait of up to 15 s.
        val td = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(app, "YOUR_DATA_RPT_APP_ID", ""))
        Sessions.waitFor(15000) { td.events.any { it.getString("#event_name") == "chateva_test_event" } }
        val event = td.events.first { it.getString("#event_name") == "chateva_test_event" }
        assertEquals(2, event.getInt("act"))
        // spid, function_id and uid must match DataRptCommonParam and the guest logged in above,
        // so the wrapper adds them to the event without the caller passing them.
        assertEquals(DataRptCommonParam.spid, event.getInt("spid"))
        assertEquals(DataRptCommonParam.functionId, event.getString("function_id"))
        assertEquals(1, event.getInt("show_from"))
        assertEquals(com.cf.baojin.login.LoginAPI.getUserInfo()!!.uid, event.getString("uid"))
        assertEquals(2, event.getInt("user_login"))
    }

    /** Public properties with other keys, as many as the current ones, differ from them. */
    @Test fun propertiesWithOtherKeysDiffer() {
        assertFalse(CFDataReporterProperties().put("uid", "1").isEqual(CFDataReporterProperties().put("vip_type", "1")))
    }
}
