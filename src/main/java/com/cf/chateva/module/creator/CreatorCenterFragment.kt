/*
 * Shows the creator home screen as a two-column grid of AI scenes, and opens the form for
 * whichever scene is tapped. onViewCreated wires the grid, the click handling and the LiveData
 * observer first. Once the fragment reaches RESUMED, the view model is asked to load the function
 * list, and the observer copies each delivered list into the adapter. A tap on a grid item reads
 * the scene at that position from the adapter, so clicks only work after a list has arrived. The
 * history-article link reports the click, then goes either to the history screen or to login.
 */
package com.cf.chateva.module.creator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.baojin.framework.extensions.getDp
import com.cf.baojin.login.LoginAPI
import com.cf.chateva.R
import com.cf.chateva.base.BaseFragment
import com.cf.chateva.databinding.FragmentAiCreatorBinding
import com.cf.chateva.module.creator.adapter.AISceneAdapter
import com.cf.chateva.module.creator.viewmodel.AICreatorViewModel
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.widget.listener.OnRvItemClickListener

class CreatorCenterFragment : BaseFragment<FragmentAiCreatorBinding>() {
    private val creatorViewModel:AICreatorViewModel by viewModels()

    private val adapter : AISceneAdapter = AISceneAdapter()

    private fun initData() {
        creatorViewModel.loadAllFunctionList()
    }

    override fun getInflater(): (inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) -> FragmentAiCreatorBinding {
        return FragmentAiCreatorBinding::inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // launchWhenResumed suspends the block until the lifecycle is RESUMED, so the list load is
        // never started while the fragment is only created or started.
        lifecycleScope.launchWhenResumed {
            this@CreatorCenterFragment.initData()
        }
    }

    fun initView() {
        viewBinding.run {
            tvHistoryArticle.setOnClickListener { handleArticleClick(this@CreatorCenterFragment, it) }
            rvSkillListContainer.layoutManager = GridLayoutManager(context,2)
            rvSkillListContainer.adapter = adapter
            // 添加间距
            rvSkillListContainer.addItemDecoration(
                GridMarginDecoration(
                    getDp(8).toInt(),
                )
            )
            // Item taps come through a touch listener on the RecyclerView rather than through the
            // adapter, so the position is checked against the adapter's current list.
            rvSkillListContainer.addOnItemTouchListener(
                OnRvItemClickListener(rvSkillListContainer,object:OnRvItemClickListener.OnItemClickListener{
                    override fun onItemClick(view: View, position: Int) {
                        // A position at or past the size of the current list is dropped, for
                        // example when the list is still empty before the first load delivers.
                        if (position >=adapter.sceneList.size) {
                            return
                        }
                        val selectScene = adapter.sceneList[position]
                        // The chosen scene's function is stored in the shared report parameters
                        // before the enter event is reported and the form is opened.
                        DataRptCommonParam.functionId = selectScene.function
                        DataRptWrapper.reportCreatorAct(DataRptWrapper.CreatorAct.CREATOR_ENTER,selectScene.title)
                        CreatorFormActivity.start(context!!,selectScene.id)
                    }

                    override fun onItemLongClick(view: View, position: Int) {
                    }
                })
            )
        }

        // Observing with viewLifecycleOwner ties the observer to the view, so no list is pushed
        // into the adapter after the view is destroyed.
        creatorViewModel.functionList.observe(viewLifecycleOwner) {
            adapter.sceneList = it
        }
    }

    companion object {
        @JvmStatic
        fun handleArticleClick(fragment: CreatorCenterFragment, view: View): Unit = with(fragment) {
            DataRptWrapper.reportCreatorAct(DataRptWrapper.CreatorAct.ARTICLE,getString(R.string.my_article))
            context?.let {
                if (LoginAPI.isLogin()) {
                    CreatorHistoryArticleActivity.start(it)
                } else {
                    LoginSdkWrapper.startLoginActivity()
                }
            }
        }

        @JvmStatic
        fun dispatchObservedValue(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }
}
