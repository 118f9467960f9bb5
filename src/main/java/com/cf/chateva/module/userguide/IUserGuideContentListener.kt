/*
 * Lets a guide page's view holder know when its page is shown.
 */
package com.cf.chateva.module.userguide

interface IUserGuideContentListener {
    fun onShow()
}
