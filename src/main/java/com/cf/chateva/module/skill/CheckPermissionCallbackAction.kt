/*
 * Exposes the fragment's checkPermissionCallback as a no-argument function that returns its
 * Boolean result.
 */
package com.cf.chateva.module.skill

class CheckPermissionCallbackAction(private val receiver: AISkillChatFragment)  : Function0<Boolean> {
    override fun invoke() = receiver.checkPermissionCallback()
}
