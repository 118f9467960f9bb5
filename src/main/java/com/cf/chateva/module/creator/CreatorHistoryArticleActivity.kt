/*
 * Shows the user's article history as a list and lets them open an article or enter a management
 * mode to select and delete several at once. The view model loads the list, and its docList
 * LiveData drives both the adapter contents and the empty-state view. Management mode lives on the
 * adapter (inArticleMgrState, selection, isSelectAll), and the activity keeps the nav button,
 * bottom button group and select-all label in step with it. Deletion sends the selected ids to the
 * view model inside a coroutine, then removes them from the adapter only on success.
 */
package com.cf.chateva.module.creator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityCreatorHistoryArticleBinding
import com.cf.chateva.dialog.LoadingDialog
import com.cf.chateva.module.creator.adapter.AIHistoryArticleAdapter
import com.cf.chateva.module.creator.viewmodel.AICreatorHistoryArticleViewModel
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.DataRptWrapper.CreatorAct
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.widget.NavigationView
import com.cf.chateva.widget.listener.OnRvItemClickListener
import com.cf.chateva.widget.listener.OnRvItemClickListener.OnItemClickListener
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * The nav bar's fourth button doubles as the manage/cancel toggle, so its icon and text are
 * swapped whenever the mode changes.
 */
class CreatorHistoryArticleActivity : BaseActivity<ActivityCreatorHistoryArticleBinding>() {

    /**
     * The adapter owns selection and mode state, so the activity reads them back from it after
     * each toggle to refresh the labels.
     */
    private val articleAdapter = AIHistoryArticleAdapter()
    private val viewModel: AICreatorHistoryArticleViewModel by viewModels()
    private val loadingDialog by lazy { LoadingDialog(this) }

    override fun getInflater(): (LayoutInflater) -> ActivityCreatorHistoryArticleBinding {
        return ActivityCreatorHistoryArticleBinding::inflate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Wiring, including the docList observer, is done before the load is requested.
        initView()
        initData()

    }

    private fun initData() {
        viewModel.loadAllHistory()
    }

    private fun initView() {
        viewBinding.run {
            navigationBar.setParameter(
                NavigationView.ParameterBuilder()
                    .setTitle(getString(R.string.my_article))
                    .setShowBack(true)
                    .setBtn4(R.drawable.icon_creator_article_mgr, "管理") {
                        if (articleAdapter.inArticleMgrState) {
                            exitArticleMgr()
                        } else {
                            enterArticleMgr()
                        }
                    }
            )
            // The back icon always finishes, even in management mode, unlike the system back
            // handling in onBackPressed.
            navigationBar.setBackIconListener {
                DataRptWrapper.reportCreatorAct(CreatorAct.BACK_CREATOR, getString(R.string.my_article))
                finish()
            }
            rvArticles.layoutManager = LinearLayoutManager(this@CreatorHistoryArticleActivity, LinearLayoutManager.VERTICAL, false)
            rvArticles.adapter = articleAdapter
            rvArticles.addOnItemTouchListener(OnRvItemClickListener(rvArticles, object: OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // In management mode a tap toggles selection, otherwise it opens the article
                    if (articleAdapter.inArticleMgrState) {
                        articleAdapter.toggleItemCheck(position)
                        tvSelectAll.text = if(articleAdapter.isSelectAll) "取消全选" else "全选"
                    } else {
                        // The id is looked up by adapter position, so it relies on the adapter's
                        // docList matching what is displayed.
                        CreatorArticleDetailActivity.start(this@CreatorHistoryArticleActivity, articleAdapter.docList[position].id)
                    }
                }

                override fun onItemLongClick(view: View, position: Int) {

                }

            }))
            tvSelectAll.setOnClickListener { onSelectAllClick(this@CreatorHistoryArticleActivity, it) }
            tvDelete.setOnClickListener { onDeleteClick(this@CreatorHistoryArticleActivity, it) }
            // An empty list hides the manage button but leaves the adapter's previous docList in
            // place; only a non-empty list replaces it.
            viewModel.docList.observe(this@CreatorHistoryArticleActivity) { list ->
                if (list.isEmpty()) {
                    rvArticles.visibility = View.INVISIBLE
                    llNoData.visibility = View.VISIBLE
                    navigationBar.showBtn4(false)
                 } else {
                    rvArticles.visibility = View.VISIBLE
                    llNoData.visibility = View.INVISIBLE
                    navigationBar.showBtn4(true)
                    articleAdapter.docList = list
                 }
            }
        }
    }

    private fun enterArticleMgr() {
        articleAdapter.inArticleMgrState = true
        viewBinding.run {
            navigationBar.setBtn4(0, "取消")
            llBtnGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Selection is cleared after leaving the mode, so re-entering management mode starts with
     * nothing checked.
     */
    private fun exitArticleMgr() {
        articleAdapter.inArticleMgrState = false
        viewBinding.run {
            navigationBar.setBtn4(R.drawable.icon_creator_article_mgr, "管理")
            llBtnGroup.visibility = View.GONE
        }
        articleAdapter.toggleAllCheck(false)
    }

    /**
     * In management mode, back only leaves the mode; otherwise the screen closes and the back
     * action is reported afterwards.
     */
    override fun onBackPressed() {
        if (articleAdapter.inArticleMgrState) {
            exitArticleMgr()
        } else {
            super.onBackPressed()
            DataRptWrapper.reportCreatorAct(CreatorAct.BACK_CREATOR, getString(R.string.my_article))
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CreatorHistoryArticleActivity::class.java))
        }

        @JvmStatic
        fun onSelectAllClick(activity: CreatorHistoryArticleActivity, view: View): Unit = with(activity) { viewBinding.run {
            articleAdapter.toggleAllCheck(!articleAdapter.isSelectAll)
            tvSelectAll.text = if(articleAdapter.isSelectAll) "取消全选" else "全选"
        } }

        @JvmStatic
        fun onDeleteClick(activity: CreatorHistoryArticleActivity, view: View): Unit = with(activity) { viewBinding.run {
            // selectedDoc is a map whose values are documents, and only their ids are sent for
            // deletion.
            val selectKeys = articleAdapter.selectedDoc.map { it.value.id }
            // With nothing selected, a toast is shown and no request or dialog is started.
            if (selectKeys.isEmpty()) {
                ToastUtil.singleShow("至少选中一篇文章进行删除")
                return@run
            }
            loadingDialog.show()
            // The coroutine is tied to the activity lifecycle, and the loading dialog is dismissed
            // after either the success or the failure branch.
            lifecycleScope.launch {
                viewModel.deleteDoc(selectKeys).onSuccess {
                    // The callback runs after removal; if the list is now empty, management mode
                    // is exited and the empty-state view is shown.
                    articleAdapter.deleteSelect(selectKeys) {
                        if (articleAdapter.itemCount == 0) {
                            exitArticleMgr()
                            rvArticles.visibility = View.INVISIBLE
                            llNoData.visibility = View.VISIBLE
                        }
                    }
                    tvSelectAll.text = if(articleAdapter.isSelectAll) "取消全选" else "全选"
                }.onFailure {
                    // Uses the failure's message when it has one, otherwise a fixed fallback text.
                    it.message?.let { message -> ToastUtil.singleShow(message) } ?: ToastUtil.singleShow("删除失败")
                }
                loadingDialog.dismiss()
            }
        } }

        @JvmStatic
        fun dispatchDocListChange(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }
}
