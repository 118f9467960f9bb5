// Stand-in for the maker's OCPA SDK (com.cf.baojin.ocpa.utils): device helpers, over the project's commonlib.
package com.cf.baojin.ocpa.utils

import com.cf.android.commonlib.deviceinfo.DeviceUtil

object DeviceUtils {
    fun getUserAgent(): String? = DeviceUtil.getUserAgent()
}
