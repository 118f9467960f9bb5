/*
 * A no-argument action that finishes the fragment's host activity, and does nothing while the
 * fragment has no activity.
 */
package com.cf.chateva.module.skill

class FinishActivityAction(private val fragment: AISkillChatFragment)  : Function0<Unit> {
    override fun invoke() {
        fragment.activity?.finish()
    }
}
