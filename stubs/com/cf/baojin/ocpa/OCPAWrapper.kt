// Stand-in for the maker's OCPA ad-attribution SDK (com.cf.baojin.ocpa, an ad service; not in the tree or on Maven).
// No OAID (the MSA device-id SDK is a vendor one): getOAID gives "". init keeps its settings and reports nothing.
// deCodeBytes decodes nothing: the bytes stay as they are.
package com.cf.baojin.ocpa

import android.content.Context

object OCPAWrapper {
    var url = ""
        private set
    var channelId = ""
        private set
    var appName = ""
        private set

    fun init(context: Context, url: String, channelId: String, appName: String) {
        this.url = url
        this.channelId = channelId
        this.appName = appName
    }

    fun getOAID(context: Context?): String? = ""

    fun deCodeBytes(bytes: ByteArray) {
    }
}
