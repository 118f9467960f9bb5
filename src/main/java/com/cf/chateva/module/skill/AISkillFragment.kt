/*
 * Shows a vertical list of AI skills supplied by AISkillViewModel. On view creation it sets up the
 * list, subscribes to the view model's skillList LiveData, then asks the view model to load. Each
 * value that arrives replaces the adapter's skillList. Tapping a row stores the skill's functionId
 * in DataRptCommonParam, reports a skill-enter event with the skill's title, and opens the chat
 * screen for that skill.
 */
package com.cf.chateva.module.skill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.cf.baojin.login.LoginAPI
import com.cf.chateva.base.BaseFragment
import com.cf.chateva.bean.response.SkillData
import com.cf.chateva.databinding.FragmentAiSkillBinding
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.module.skill.adapter.AISkillIntroduceAdapter
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.startAISkillChatActivity
import com.cf.chateva.widget.listener.OnRvItemClickListener

private const val TAG = "AISkillFragment"

/**
 * Description: AI技能列表Fragment
 */
class AISkillFragment : BaseFragment<FragmentAiSkillBinding>() {
    companion object {
        /** The skill list observer's call, as CreatorResultObserverRouter makes it. */
        @JvmStatic
        fun invokeSkillListObserver(obj: Any?, callback: (Any?) -> Unit) = callback(obj)
    }

    private val viewModel: AISkillViewModel by viewModels()
    private val adapter = AISkillIntroduceAdapter()

    override fun getInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentAiSkillBinding {
        return FragmentAiSkillBinding::inflate
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // initView reads viewBinding, so the three setup steps run only after the base call has
        // produced the view returned here.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        initView()
        initEvent()
        initData()

        return view
    }

    // 网络请求
    private fun initData() {
        viewModel.loadSkillList()
    }

    // 数据观察
    private fun initEvent() {
        // 观察技能列表数据
        // Tied to the view's lifecycle, so a recreated view does not stack up duplicate observers.
        viewModel.skillList.observe(viewLifecycleOwner) {
            // The whole adapter list is swapped for the new one, so the fragment keeps no separate
            // copy of the skills.
            adapter.skillList = it.list
        }
    }

    private fun initView() {
        val rvSkillListContainer = viewBinding.rvSkillListContainer
        rvSkillListContainer.layoutManager =
            LinearLayoutManager(rvSkillListContainer.context, LinearLayout.VERTICAL, false)
        rvSkillListContainer.adapter = adapter
        rvSkillListContainer.addOnItemTouchListener(
            OnRvItemClickListener(viewBinding.rvSkillListContainer,
                object : OnRvItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Positions outside the current list are ignored; with 3 skills loaded, a
                        // tap reported at position 3 does nothing.
                        if (position < adapter.skillList.size) {
                            val skillData = adapter.skillList[position]
                            // The skill's functionId goes into the shared report parameters before
                            // the enter event is sent and the chat screen is opened.
                            DataRptCommonParam.functionId = skillData.functionId
                            DataRptWrapper.reportSkillCenterAct(
                                DataRptWrapper.SkillAct.SKILL_ENTER,
                                skillData.title,
                            )
                            fragmentActivity.startAISkillChatActivity(skillData)
                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {

                    }
                })
        )
    }

    private fun showVipDialog() {
        CommonDialog.showVipHintPopupDialog(this, fragmentActivity)
    }

    /**
     * Logged-in users go straight to the skill's chat screen; anyone else gets the VIP hint dialog
     * instead.
     */
    private fun showVipDialogIfNeed(skillData: SkillData) {
        if (LoginAPI.isLogin()) {
            fragmentActivity.startAISkillChatActivity(skillData)
        } else {
            showVipDialog()
        }
    }

    /**
     * Same page name as AISkillViewModel.getPageName.
     */
    override val pageName: String
        get() = "ai_skill"
}
