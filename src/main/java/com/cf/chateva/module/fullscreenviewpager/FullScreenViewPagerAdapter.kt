/*
 * Turns the card count into pager pages and appends one loading page while hasMoreData returns
 * true. Card pages get a CardViewHolder whose inner list receives that card's adapter on bind. The
 * loading page gets a LoadingViewHolder and is never bound. Selections forwarded by
 * FullScreenViewPager are passed on to every registered ViewPagerChangeListener.
 */
package com.cf.chateva.module.fullscreenviewpager

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cf.chateva.databinding.UserguideItemCardBinding
import com.cf.chateva.databinding.UserguideItemLoadingBinding

abstract class FullScreenViewPagerAdapter(private val context: Context) : BaseFullScreenViewPagerAdapter() {
    private val listeners: MutableList<ViewPagerChangeListener> = ArrayList<ViewPagerChangeListener>()
    /**
     * For example, 3 cards with more data to load give 4 pages, with the loading page at position
     * 3.
     */
    override fun getItemCount(): Int {
        var count = getCount()

        //Check if we have to add 1 item (if can load more)
        if (hasMoreData()) count++
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Only the final page is a loading page, and only while hasMoreData is true. Every other
        // position is a card.
        return if (position == itemCount - 1 && hasMoreData()) {
            HolderType.LOADING.value
        } else {
            HolderType.CARD.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getCount() <= position) {
            //We are loading more items, don't do anything
            return
        }
        // This cast holds because every position below getCount has the CARD view type.
        val cardHolder = holder as CardViewHolder
        cardHolder.setCardPosition(position)
        val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = getCardRecyclerViewAdapter(position)
        // Unlike setAdapter, swapAdapter keeps the inner list's recycled view pool when a holder
        // is rebound to another card.
        cardHolder.recyclerView.swapAdapter(adapter, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == HolderType.CARD.value) {
            val itemCardBinding = UserguideItemCardBinding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
            holder = CardViewHolder(itemCardBinding, this)
        } else {
            val userguideItemLoadingBinding = UserguideItemLoadingBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
            holder = LoadingViewHolder(
                userguideItemLoadingBinding
            )
        }
        return holder
    }

    override fun onDeselected(position: Int) {
        super.onDeselected(position)
    }

    /**
     * Listeners are called in the order they were registered, after the base implementation.
     */
    override fun onSelected(position: Int) {
        super.onSelected(position)
        for(listener in listeners) {
            listener.onSelected(position)
        }
    }

    /**
     * A listener that is already registered is not added again, so each listener is called once
     * per selection.
     */
    fun addEventListener(listener: ViewPagerChangeListener) {
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    fun removeEventListener(listener: ViewPagerChangeListener) {
        if (listeners.contains(listener))
            listeners.remove(listener)
    }

    enum class HolderType(val value: Int) {
        UNKNOWN(0),
        CARD(1),
        LOADING(2)
    }
}
