/*
 * Holds one full-screen card page. Its layout contains a vertical RecyclerView, and
 * FullScreenViewPagerAdapter swaps a per-card adapter into that list each time the page is bound.
 */
package com.cf.chateva.module.fullscreenviewpager

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cf.chateva.databinding.UserguideItemCardBinding

class CardViewHolder(
    private var itemCardBinding: UserguideItemCardBinding,
    private val viewPagerAdapter: FullScreenViewPagerAdapter
) : RecyclerView.ViewHolder(itemCardBinding.root) {
    private var layoutManager: LinearLayoutManager
    private var cardPosition = 0

    init {
        // Each card scrolls its own content vertically inside the horizontally paging pager.
        layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        itemCardBinding.recyclerView.layoutManager = layoutManager
        //Make card views transparent
        itemCardBinding.cardView.setCardBackgroundColor(Color.TRANSPARENT)
    }

    fun setCardPosition(position: Int) {
        cardPosition = position
    }

    /**
     * This exposes the card's inner list so the adapter can swap in that card's content adapter.
     */
    val recyclerView: RecyclerView
        get() =  itemCardBinding.recyclerView
}
