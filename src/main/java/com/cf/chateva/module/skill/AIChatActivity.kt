/*
 * Copies the skill parcel from the launch intent into a new AISkillChatFragment's arguments, under
 * the same key, and adds the fragment to the content view.
 */
package com.cf.chateva.module.skill

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.cf.chateva.bean.response.SkillData

/**
 * Hosts the chat of the skill given in the extra "extra_skill" (see startAISkillChatActivity).
 */
class AIChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so adding again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val skill = intent.getParcelableExtra<SkillData>(AISkillChatFragment.EXTRA_SKILL)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, AISkillChatFragment().apply {
                    arguments = bundleOf(AISkillChatFragment.EXTRA_SKILL to skill)
                })
                .commit()
        }
    }
}
