/*
 * Holds no state and only supplies the page name mine.
 */
package com.cf.chateva.module.feedback

import com.cf.chateva.base.BaseViewModel

class FeedbackViewModel : BaseViewModel() {
    override fun getPageName(): String {
        return "mine"
    }
}
