/*
 * Collects a Boolean flow and passes each emitted value to the fragment's toggleSendBtn.
 */
package com.cf.chateva.module.skill

import kotlinx.coroutines.flow.FlowCollector

class SendBtnToggleCollector(private val fragment: AISkillChatFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.toggleSendBtn(value)
    }

}
