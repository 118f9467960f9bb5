/*
 * Supplies the page name "about" to the base view model and adds nothing else.
 */
package com.cf.chateva.module.about

import com.cf.chateva.base.BaseViewModel

class AboutViewModel : BaseViewModel() {

    override fun getPageName(): String {
        return "about"
    }

}
