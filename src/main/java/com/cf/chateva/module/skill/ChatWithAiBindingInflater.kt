/*
 * Turns the generated FragmentChatWithAiBinding.inflate into a function value that takes an
 * inflater, an optional parent and an attach flag, and returns the binding.
 */
package com.cf.chateva.module.skill

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cf.chateva.databinding.FragmentChatWithAiBinding

object ChatWithAiBindingInflater:
     (LayoutInflater, ViewGroup?, Boolean) -> FragmentChatWithAiBinding {
     override fun invoke(
          inflater: LayoutInflater,
          parent: ViewGroup?,
          attachToRoot: Boolean
     )= FragmentChatWithAiBinding.inflate(inflater,parent,attachToRoot)
}
