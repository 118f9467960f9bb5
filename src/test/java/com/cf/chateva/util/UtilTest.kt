package com.cf.chateva.util

import android.view.View
import androidx.fragment.app.FragmentActivity
import channel.AttachViewPredicate
import com.cf.chateva.bean.account.LoginHistoryData
import com.cf.chateva.bean.account.LoginHistoryStorage
import com.cf.chateva.testing.AppConsent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private val app = RuntimeEnvironment.getApplication()

    /** An afternoon time reads as such. */
    @Test fun afternoonDate() {
        val afternoon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 15); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0) }
        assertTrue(TimeUtils.getDateStr(afternoon.timeInMillis).endsWith(" 15:30:00"))
    }

    /** Clearing a cache folder empties it and keeps the folder. */
    @Test fun deleteDirFilesKeepsTheFolder() {
        val dir = File(app.cacheDir, "clear").apply { File(this, "sub").mkdirs() }
        File(dir, "sub/a.txt").writeText("a")
        File(dir, "b.txt").writeText("b")
        assertTrue(FileUtil.deleteDirFiles(dir))
        assertTrue(dir.isDirectory && dir.list()!!.isEmpty())
    }

    /** A fading view shows while it fades in. */
    @Test fun fadeInIsSeen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = View(activity).apply { visibility = View.GONE }
        activity.setContentView(view)
        AnimUtil.fadeIn(view, 1000)
        // The fade has started (its start is told at once) and not ended.
        assertEquals(View.VISIBLE, view.visibility)
    }

    /** Channel info without a hume id leaves the asset's channel. */
    @Test fun channelInfoWithoutHumeIdKeepsTheAssetChannel() {
        val cached = ChannelInfoUtil::class.java.getDeclaredField("sLocalCN").apply { isAccessible = true }
        cached.set(null, null)
        app.getSharedPreferences(ChannelInfoUtil.SP_FILE_NAME, 0).edit().clear().commit()
        AttachViewPredicate.loaded = true
        AttachViewPredicate.channelInfo[0] = "{\"other_id\":\"7\"}"
        try {
            assertEquals("1001", ChannelInfoUtil.getChannelId(app))
        } finally {
            AttachViewPredicate.channelInfo[0] = ""
        }
    }

    /** The newer login comes first, however far apart the two are. */
    @Test fun loginHistoryNewestFirst() {
        AppConsent.agree()
        val now = System.currentTimeMillis()
        LoginHistoryStorage.addAccount(LoginHistoryData("13900000001", false, now - 30L * 24 * 3600 * 1000))
        LoginHistoryStorage.addAccount(LoginHistoryData("13900000002", false, now))
        val phones = LoginHistoryStorage.getHistoryList().map { it.phoneNumber }
        assertTrue(phones.indexOf("13900000002") in 0 until phones.indexOf("13900000001"))
    }
}
