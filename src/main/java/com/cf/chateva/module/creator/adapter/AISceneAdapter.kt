/*
 * Shows scene cards with a title, a description and a cover image in a RecyclerView. Assigning
 * sceneList replaces the whole list and rebinds every row through notifyDataSetChanged, without
 * any diffing.
 */
package com.cf.chateva.module.creator.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.R
import com.cf.chateva.bean.response.SceneItem
import com.cf.chateva.databinding.ItemCreatorSceneBinding
import com.cf.chateva.imageloader.ImgLoader

class AISceneAdapter : RecyclerView.Adapter<AISceneAdapter.ViewHolder>() {

    var sceneList = listOf<SceneItem>()
        /**
         * The annotation only silences the lint warning about the full-list refresh below.
         */
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return sceneList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val scene = sceneList[position]
        holder.viewBinding.run {
            tvListItemTitle.text = scene.title
            tvListItemDetail.text = scene.desc
            // icon_skill_default is passed as both drawable arguments of loadPic.
            ImgLoader.loadPic(
                scene.coverUrl,
                ivListItemIcon,
                R.drawable.icon_skill_default,
                R.drawable.icon_skill_default,
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCreatorSceneBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    class ViewHolder(val viewBinding: ItemCreatorSceneBinding) :
        RecyclerView.ViewHolder(viewBinding.root)
}
