/*
 * View model for the debug screen, reporting the activity's page name.
 */
package com.cf.chateva.module.debug

import com.cf.chateva.base.BaseViewModel

class DebugViewModel : BaseViewModel() {

    override fun getPageName(): String
        = "debugview"

}
