/*
 * Shows skills in a RecyclerView, one row per SkillData, with a title, an intro text and an icon.
 * Assigning skillList swaps the whole list and redraws it. onCreateViewHolder inflates a row
 * binding, which the ViewHolder keeps, and onBindViewHolder fills that binding from the item at
 * its position.
 */
package com.cf.chateva.module.skill.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.R
import com.cf.chateva.bean.response.SkillData
import com.cf.chateva.databinding.ItemSkillIntroBinding
import com.cf.chateva.imageloader.ImgLoader

/**
 * Description: 功能介绍列表
 */
class AISkillIntroduceAdapter : RecyclerView.Adapter<AISkillIntroduceAdapter.ViewHolder>() {

    var skillList: List<SkillData> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Any new list, even one equal to the old, rebinds every row, because no item diff is
            // made.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return skillList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = skillList[position]
        with(holder.viewBinding) {
            tvSkillListItemTitle.text = item.title
            tvSkillListItemDetail.text = item.intro
            // The same default drawable is passed for both drawable arguments.
            ImgLoader.loadPic(
                item.iconUrl,
                ivSkillListItemIcon,
                R.drawable.icon_skill_default,
                R.drawable.icon_skill_default
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView adds the row to itself.
        val viewBinding =
            ItemSkillIntroBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

        return ViewHolder(viewBinding)
    }

    class ViewHolder(
        val viewBinding: ItemSkillIntroBinding
    ) : RecyclerView.ViewHolder(viewBinding.root)
}
