/*
 * Holds the inflated loading page that is shown after the last card while more data exists.
 */
package com.cf.chateva.module.fullscreenviewpager

import androidx.recyclerview.widget.RecyclerView

import com.cf.chateva.databinding.UserguideItemLoadingBinding

class LoadingViewHolder(private var loadingBinding: UserguideItemLoadingBinding) :
    RecyclerView.ViewHolder(loadingBinding.root)
