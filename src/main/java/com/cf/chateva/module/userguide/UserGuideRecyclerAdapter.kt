/*
 * Renders one guide page as a single-item list. The page's resType picks the item view type, and
 * that type picks an image or video holder. Bound video holders are collected in mListeners. When
 * onSelected receives this page's own index, each collected holder gets onShow.
 */
package com.cf.chateva.module.userguide

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.cf.chateva.databinding.UserguideContentImageBinding
import com.cf.chateva.databinding.UserguideContentVideoBinding
import com.cf.chateva.module.fullscreenviewpager.ViewPagerChangeListener

// page in page adapter
class UserGuideRecyclerAdapter(
    private val context: Context,
    private val mPosition: Int,
    private val userGuideData: UserGuideData,
    private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<ViewHolder>(), ViewPagerChangeListener {

    /**
     * Holds only video holders.
     */
    private val mListeners = ArrayList<IUserGuideContentListener>()

    enum class HolderType(val value: Int) {
        UNKNOWN(0),
        IMAGE(1),
        VIDEO(2),
    }

    /**
     * UNKNOWN maps to 0, which onCreateViewHolder handles with the image layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (userGuideData.resType) {
            UserGuideResType.IMAGE -> HolderType.IMAGE.value
            UserGuideResType.VIDEO -> HolderType.VIDEO.value
            else -> HolderType.UNKNOWN.value
        }
    }

    /**
     * Always one item, so position is 0 and mPosition identifies the page instead.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is UserGuideContentImageViewHolder) {
            holder.buildView(mPosition, userGuideData)
        } else if (holder is UserGuideContentVideoViewHolder) {
            holder.buildView(mPosition, userGuideData)
            // Image holders are not tracked, so they never get onShow. A rebound holder is kept once.
            if (!mListeners.contains(holder)) mListeners.add(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == HolderType.IMAGE.value) {
            val binding =
                UserguideContentImageBinding.inflate(LayoutInflater.from(context), parent, false)
            return UserGuideContentImageViewHolder(binding,context,onClick)
        }

        if (viewType == HolderType.VIDEO.value) {
            val binding =
                UserguideContentVideoBinding.inflate(LayoutInflater.from(context), parent, false)
            return UserGuideContentVideoViewHolder(binding,context,onClick)
        }
        // Any view type other than 1 or 2 falls back to the image holder.
        val binding =
            UserguideContentImageBinding.inflate(LayoutInflater.from(context), parent, false)
        return UserGuideContentImageViewHolder(binding,context,onClick)
    }

    override fun onSelected(position: Int) {
        // Calls for other pages are ignored; for example, mPosition 1 reacts only to
        // onSelected(1).
        if (position == mPosition) {
            for (listener in mListeners) listener.onShow()
        }
    }
}
