/*
 * Shows one AI-created article, fetched by its document id. start() puts the id into the launching
 * Intent. onCreate registers the LiveData observer, then initData asks the view model to load the
 * document. The observer fills the navigation bar, date, word count, input-parameter label and
 * body text, or shows a toast and finishes when the result is null. The copy button puts the
 * displayed body text on the clipboard.
 */
package com.cf.chateva.module.creator

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.bean.response.DocResult
import com.cf.chateva.databinding.ActivityCreatorArticleDetailBinding
import com.cf.chateva.module.creator.viewmodel.AICreatorHistoryArticleViewModel
import com.cf.chateva.util.ClipboardUtil
import com.cf.chateva.util.Logger
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.widget.NavigationView
import java.text.SimpleDateFormat
import java.util.Locale

private const val TAG = "CreatorArticleDetailActivity"

class CreatorArticleDetailActivity : BaseActivity<ActivityCreatorArticleDetailBinding>() {

    companion object {
        /**
         * AI创作历史文章详情页
         *
         * @param docId 文档唯一标识
         */
        @JvmStatic
        fun start(context: Context, docId: String) {
            val intent = Intent(context, CreatorArticleDetailActivity::class.java)
            // This key must match the one read in initData, which closes the screen when the extra
            // is absent.
            intent.putExtra("extra_doc_id", docId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun onCopyClick(activity: CreatorArticleDetailActivity, view: View) = with(activity) {
            ClipboardUtil.copyToClipboard(
                this,
                viewBinding.tvDocContent.text.toString()
            )
            val toast = getString(R.string.copy_success)
            ToastUtil.singleShow(toast)
        }

        @JvmStatic
        fun invokeObserver(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }

    /**
     * Formats with the device's default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Builds "name:value;" for each form input, looking up the value in argument by the input's
     * field; a missing value becomes empty, so inputs Topic/topic and Tone/tone with only
     * topic=cats give "Topic:cats;Tone:;".
     */
    private fun generateParamLabel(docResult: DocResult): String {
        val sceneShowConfig =
            docResult.scene.showConfig ?: return ""
        val argument = docResult.argument
        val sb = StringBuilder()
        sceneShowConfig.formInputs.forEach {
            sb.append("${it.name}:")
            sb.append("${argument[it.field] ?: ""};")
        }
        return sb.toString()
    }

    private val viewModel by viewModels<AICreatorHistoryArticleViewModel>()

    private fun initData() {
        val docId = intent.getStringExtra("extra_doc_id")
        if (docId == null) {
            ToastUtil.singleShow("缺少必要参数")
            finish()
            return
        }
        viewModel.loadDocDetail(docId)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        viewModel.doc.observe(this) { docResult ->
            if (docResult != null) {
                Logger.d(TAG, "initView: $docResult")
                viewBinding.navigationBar.setParameter(
                    NavigationView.ParameterBuilder()
                        .setShowBack(true)
                        .setTitle(docResult.title)
                        .setShowTitle(true, Gravity.CENTER)
                )
                viewBinding.tvCreatorDatetime.text =
                    dateFormat.format(docResult.createTime.toLong() * 1000L)
                viewBinding.tvTitle.text = docResult.title
                viewBinding.tvTextNum.text = "${docResult.docWordCount}字"
                viewBinding.tvInputParam.text = generateParamLabel(docResult)
                viewBinding.tvDocContent.text = docResult.docContent
            } else {
                ToastUtil.singleShow("加载文章失败，请重新再试")
                finish()
            }
        }
        viewBinding.tvCopy.setOnClickListener { onCopyClick(this, it) }
    }

    override fun getInflater(): (LayoutInflater) -> ActivityCreatorArticleDetailBinding =
        ActivityCreatorArticleDetailBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer and copy listener are set up before the load is requested.
        initView()
        initData()
    }
}
