package com.cf.chateva

import cloudconfig.cache.CloudConfigGlobals
import cloudconfig.cache.ConfigFileWriter
import com.cf.android.commonlib.deviceinfo.DeviceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The resource table and the Android class path: the label comes from the linked resources, the file from the cache dir. */
@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test fun resourcesAndAndroidRuntime() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals(ctx.getString(R.string.app_name), DeviceUtil.getAppName(ctx))
        CloudConfigGlobals.context = ctx
        val path = ConfigFileWriter.writeConfigFile("7", "{\"a\":1}")!!
        assertEquals("{\"a\":1}", File(path).readText())
    }
}
