/*
 * Robolectric tests of three commonlib helpers: a zip and unzip round trip through the cache dir,
 * isEmail on null and blank input, and network classing from a shadowed active network.
 */
package com.cf.android.commonlib

import android.Manifest
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.cf.android.commonlib.deviceinfo.DeviceUtil
import com.cf.android.commonlib.io.ZipUtils
import com.cf.android.commonlib.string.StringUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonLibTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A folder zipped by the class itself, an empty subfolder among its entries, unzips whole. */
    @Test fun zipRoundTripKeepsFolders() {
        // src holds an empty folder and a folder sub, which gets a.txt below.
        val src = File(app.cacheDir, "src").apply { File(this, "empty").mkdirs(); File(this, "sub").mkdirs() }
        File(src, "sub/a.txt").writeText("a")
        val zip = File(app.cacheDir, "src.zip")
        ZipUtils.toZip(src.path, zip.path)
        val out = File(app.cacheDir, "out")
        ZipUtils.unzip(zip.path, out.path)
        // Unzipped paths begin with src, so the zip keeps the zipped folder's own name as its
        // root.
        assertTrue(File(out, "src/empty").isDirectory)
        assertEquals("a", File(out, "src/sub/a.txt").readText())
    }

    @Test fun missingEmailIsNoEmail() {
        assertFalse(StringUtil.isEmail(null))
        // Blank text counts as no email, just as null does.
        assertFalse(StringUtil.isEmail("  "))
    }

    /** A mobile network of a subtype the switch doesn't list is classed by its name: TD-SCDMA is 3G. */
    @Test fun unlistedThreeGSubtypeIsThreeG() {
        // The app is granted ACCESS_NETWORK_STATE before the active network is set up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA, true, NetworkInfo.State.CONNECTED)
        info.setSubtype(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "TD-SCDMA")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        // 3 is the value getNetworkType gives for 3G.
        assertEquals(3, DeviceUtil.getNetworkType(app))
    }
}
