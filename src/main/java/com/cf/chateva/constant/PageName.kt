/*
 * String identifiers for the app's pages, held in a source-only annotation's companion so they
 * read as PageName.HOME, and every value is distinct.
 */
package com.cf.chateva.constant

@Retention(AnnotationRetention.SOURCE)
annotation class PageName{
    companion object{
        const val HOME = "home"
        const val MINE = "mine"
        const val MAIN = "main"
        const val ABOUT = "about"
        const val FEEDBACK = "feedback"
        const val LOGIN = "login"
        const val WEB_VIEW = "web_view"
        const val EVA_INTRO = "eva_intro"
        const val DEBUGVIEW = "debugview"
        /**
         * Unlike ai_chat or web_view, this value and userguide contain no underscore.
         */
        const val USER_CENTER = "usercenter"
        const val USER_GUIDE = "userguide"
        const val AI_SKILL = "ai_skill"
        const val AI_CHAT = "ai_chat"
        const val SMALL_VIDEO = "small_video"
    }
}
