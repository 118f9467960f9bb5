/*
 * Pager listener the fragment registers while resumed; it keeps the binding, but onSelected does
 * nothing.
 */
package com.cf.chateva.module.userguide

import com.cf.chateva.databinding.FragmentUserguideBinding
import com.cf.chateva.module.fullscreenviewpager.ViewPagerChangeListener

/**
 * viewpager listener
 */
class UserGuideViewPagerChangeListener(
    private val binding: FragmentUserguideBinding
) : ViewPagerChangeListener {

    override fun onSelected(position: Int) {
    }
}
