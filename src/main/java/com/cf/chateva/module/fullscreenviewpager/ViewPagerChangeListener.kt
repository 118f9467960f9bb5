/*
 * Receives the position of each page the full-screen pager selects.
 */
package com.cf.chateva.module.fullscreenviewpager

interface ViewPagerChangeListener {
    fun onSelected(position:Int)
}
