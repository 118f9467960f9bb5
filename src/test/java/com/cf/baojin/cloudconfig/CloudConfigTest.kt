package com.cf.baojin.cloudconfig

import com.cf.chateva.testing.Sessions
import com.cf.stub.server.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CloudConfigTest {
    @Test fun downloadsStoresAndServes() {
        BackendStub.start()
        val app = RuntimeEnvironment.getApplication()
        CFCloudConfigSDK.init(app, app.packageName, "test_product", "", false, false, false)
        var result: Boolean? = null
        CFCloudConfigSDK.forceUpdate { result = it }
        Sessions.waitFor { result != null }
        assertTrue(result!!)
        assertEquals("400-000-0000", CFCloudConfigSDK.getConfig("product_maintenance", "customer_hotline", ""))
        assertEquals("-", CFCloudConfigSDK.getConfig("product_maintenance", "none", "-"))
        assertEquals("1", CFCloudConfigSDK.getVersion(app))
        assertTrue(File(RemoteConfigProvider.readConfigInfo(app).configPath).isFile)

        // A restart reads the stored config without the server.
        BackendStub.down = true
        try {
            CFCloudConfigSDK.init(app, app.packageName, "test_product", "", false, false, false)
            Sessions.waitFor { CFCloudConfigSDK.getConfig("function_switch", "chat_feedback", "") == "open" }
        } finally {
            BackendStub.down = false
        }
    }
}
