package com.cf.chateva.module.fullscreenviewpager

import android.content.Context
import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

/**
 * Pages of a full-screen pager. getCount counts only real cards;
 * FullScreenViewPagerAdapter.getItemCount may add one loading slot after them.
 */
abstract class BaseFullScreenViewPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Return count of cards
     */
    abstract fun getCount(): Int

    /**
     * Return adapter for card's recycler view
     */
    abstract fun getCardRecyclerViewAdapter(position: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * Default is white for every position.
     */
    open fun getCardsColor(position: Int, context: Context): Int {
        return Color.parseColor("#ffffff")
    }

    /**
     * Check if `ViewPager` can load more items, default is `false`
     *
     * @return whether can load more
     */
    open fun hasMoreData(): Boolean {
        return false
    }

    /**
     * Load more data, default does nothing.
     */
    open fun loadData() {}

    /**
     * FullScreenViewPager calls onSelected before it updates its own currentPage.
     */
    open fun onSelected(position: Int) {}
    open fun onDeselected(position: Int) {}
}
