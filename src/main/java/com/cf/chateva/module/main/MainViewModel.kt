/*
 * View model whose only behavior is giving "home" as its page name.
 */
package com.cf.chateva.module.main

import com.cf.chateva.base.BaseViewModel

class MainViewModel : BaseViewModel() {
    override fun getPageName(): String
        = "home"
}
