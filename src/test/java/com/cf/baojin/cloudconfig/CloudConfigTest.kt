/*
 * Drives the cloud config SDK against the local BackendStub. A forced update must download, store
 * and serve values, and a second init with the stub down must still serve the stored config. A
 * second test writes and deletes one key through RemoteConfigProvider's content URI.
 */
package com.cf.baojin.cloudconfig

import android.content.ContentValues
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
        // The update reports through its callback, so the test waits until result is set.
        Sessions.waitFor { result != null }
        assertTrue(result!!)
        assertEquals("400-000-0000", CFCloudConfigSDK.getConfig("product_maintenance", "customer_hotline", ""))
        // A key the config lacks yields the given default.
        assertEquals("-", CFCloudConfigSDK.getConfig("product_maintenance", "none", "-"))
        assertEquals("1", CFCloudConfigSDK.getVersion(app))
        // The stored config info points at a file that exists.
        assertTrue(File(RemoteConfigProvider.readConfigInfo(app).configPath).isFile)

        // A restart reads the stored config without the server.
        BackendStub.down = true
        try {
            CFCloudConfigSDK.init(app, app.packageName, "test_product", "", false, false, false)
            Sessions.waitFor { CFCloudConfigSDK.getConfig("function_switch", "chat_feedback", "") == "open" }
        } finally {
            // Restores the stub so later tests see it up, even when the wait fails.
            BackendStub.down = false
        }
    }

    /** A key named only in the URI's query is deleted. */
    @Test fun deleteByUriKey() {
        val app = RuntimeEnvironment.getApplication()
        val uri = RemoteConfigProvider.getContentUri(app)
        val keyUri = uri.buildUpon().appendQueryParameter("key", "test_key").build()
        // Counts the rows the provider returns for the key query.
        fun stored() = app.contentResolver.query(keyUri, null, null, null, null)!!.use { it.count }
        app.contentResolver.insert(uri, ContentValues().apply { put("test_key", "1") })
        assertEquals(1, stored())
        assertEquals(1, app.contentResolver.delete(keyUri, null, null))
        assertEquals(0, stored())
    }
}
