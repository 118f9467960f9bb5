/*
 * Shows a guide page whose content is a still image. Binding first delegates the button and
 * caption to the shared bottom builder, then fills the main image view. The data's isRemote flag
 * picks one of two setImage overloads: a URL goes through the image loader, otherwise the drawable
 * id in res is used.
 */
package com.cf.chateva.module.userguide

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.databinding.UserguideContentImageBinding
import com.cf.chateva.imageloader.ImgLoader

class UserGuideContentImageViewHolder(
    private val binding: UserguideContentImageBinding,
    private val context: Context,
    private val onClick: ((position: Int)-> Unit)
): RecyclerView.ViewHolder(binding.root) {

    private var mViewBuilder = UserGuideBottomViewBuilder(binding.root, context, onClick)

    fun buildView(position: Int, userGuideData: UserGuideData) {
        mViewBuilder.buildView(position, userGuideData)

        // For a local entry, res keeps its default of -1 unless the data sets it, so it must be
        // supplied.
        if (userGuideData.isRemote) {
            setImage(userGuideData.url)
        } else {
            setImage(userGuideData.res)
        }
    }

    fun setImage(resId: Int) {
        binding.image.setImageResource(resId)
    }

    fun setImage(url: String) {
        ImgLoader.loadPic(url, binding.image)
    }
}
