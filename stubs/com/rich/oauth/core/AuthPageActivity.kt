// Stand-in for the RichAuth one-key login SDK's auth page activity (see RichAuth.kt): RichAuth fills it and closes it.
package com.rich.oauth.core

import android.app.Activity
import android.os.Bundle

class AuthPageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RichAuth.getInstance().showPage(this)
    }

    override fun onBackPressed() = RichAuth.getInstance().pressBack(this)
}
