/*
 * Builds a data-driven form for one AI scene and sends the filled values on to the result screen.
 * The scene id arrives as an intent extra, and initData shows a loading dialog while the view
 * model fetches the scene. sceneLiveData then delivers either null, which ends the activity, or a
 * pair of scene and optional sample. loadFormView keeps that pair and adds one input widget per
 * configured form input to llContainer. The commit button either lists the missing required labels
 * in a dialog or collects all values and starts CreatorResultActivity. The sample link copies the
 * sample's arguments into the matching widgets.
 */
package com.cf.chateva.module.creator

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.baojin.framework.extensions.dp
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.bean.FormInput
import com.cf.chateva.bean.FormInputType
import com.cf.chateva.bean.UnknownFormInputType
import com.cf.chateva.bean.response.SceneItem
import com.cf.chateva.bean.response.SceneSampleItem
import com.cf.chateva.databinding.ActivityCreatorFormBinding
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.dialog.LoadingDialog
import com.cf.chateva.module.creator.viewmodel.AICreatorResultViewModel
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.Logger
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.util.hideSoftInput
import com.cf.chateva.widget.NavigationView
import com.cf.chateva.widget.form.FormInputWidget
import com.cf.chateva.widget.form.SelectFormView
import com.cf.chateva.widget.form.TextInputFormView

private const val TAG = "CreatorFormActivity"

class CreatorFormActivity(): BaseActivity<ActivityCreatorFormBinding>() {

    private val viewModel: AICreatorResultViewModel by viewModels()

    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * scene and sample stay null until sceneLiveData delivers; the commit, back and sample-fill
     * handlers all read them.
     */
    private var sceneId: String? = null
    private var scene: SceneItem? = null
    private var sample: SceneSampleItem? = null

    companion object {
        @JvmStatic
        fun start(context: Context, sceneId: String) {
            val intent = Intent(context, CreatorFormActivity::class.java)
            // The extra key must match the one read in initData.
            intent.putExtra("extra_scene_id", sceneId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun fillSampleArguments(activity: CreatorFormActivity, view: View) = with(activity) {
            val children = viewBinding.llContainer.children
            if (sample?.argument != null) {
                for (arg in sample?.argument!!) {
                    val argName = arg.key
                    val argValue = arg.value
                    children.forEach { child ->
                        if (child is FormInputWidget && child.inputLabel == argName) {
                            child.value = argValue
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun onSoftInputTouch(activity: CreatorFormActivity, view: View, event: MotionEvent?): Boolean = with(activity) {
            // Masking with ACTION_MASK strips the pointer-index bits, so only the first finger
            // going down hides the keyboard and clears focus.
            if (event?.action?.and(MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                hideSoftInput(currentFocus)
                currentFocus?.clearFocus()
            }
            // Returning false leaves the event unconsumed, so scrolling and clicks still work
            // underneath.
            false
        }

        @JvmStatic
        fun invokeSceneCallback(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView runs first, so the observer and click handlers exist before the load is
        // started.
        initView()
        initData()
    }

    private fun initData() {
        sceneId = intent.getStringExtra("extra_scene_id")

        loadingDialog.show()
        viewModel.loadSceneInfo(sceneId!!)
    }

    private fun initView() {
        viewModel.sceneLiveData.observe(this) { info ->
            loadingDialog.dismiss()
            if (info == null) {
                ToastUtil.singleShow(R.string.unknown_error)
                finish()
            } else {
                loadFormView(info.first, info.second)
            }
        }

        viewBinding.tvCommitBtn.setOnClickListener {
            DataRptWrapper.reportCreatorAct(DataRptWrapper.CreatorAct.GENERATE, scene!!.title)

            // The labels are joined with "、", so missing labels "Name" and "Style" appear as
            // "Name、Style" in the middle of the prompt.
            val unfilledField = unfilledField()
            if (unfilledField.isNotEmpty()) {
                // Each span's start offset is taken before its text is appended, so each colour
                // covers exactly its own segment of the three-part message.
                val builder = SpannableStringBuilder()
                val part1ForeColorSpan = ForegroundColorSpan(Color.parseColor("#BF0A4652"))
                val part1Start = builder.length
                builder.append("您还未输入 ")
                builder.setSpan(part1ForeColorSpan, part1Start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val part2ForeColorSpan = ForegroundColorSpan(Color.parseColor("#FF1CD9ED"))
                val part2Start = builder.length
                builder.append(unfilledField.joinToString("、"))
                builder.setSpan(part2ForeColorSpan, part2Start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val part3ForeColorSpan = ForegroundColorSpan(Color.parseColor("#BF0A4652"))
                val part3Start = builder.length
                builder.append(" 信息哦,请输入后点开始AI生成")
                builder.setSpan(part3ForeColorSpan, part3Start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                CommonDialog.buildSingleConfirmDialog(this, "温馨提示", SpannedString(builder), "立即输入") { dialog, which ->
                    dialog.dismiss()
                }.show()
            } else {
                // The first part is a readable "label:value;" summary; the second maps field names
                // to values and is what the result screen receives as arguments.
                val formArgument = getFormArgument()
                val label = formArgument.first
                val arguments = formArgument.second
                CreatorResultActivity.start(this, scene!!.id, scene!!.title, label, arguments)
            }
        }

        // Fill the form widgets with the sample's argument values, matched by input label
        viewBinding.tvSampleName.setOnClickListener { fillSampleArguments(this, it) }

        handleSoftInput()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun handleSoftInput() {
        // Touching outside an input hides the keyboard and clears focus
        val touchListener = View.OnTouchListener { v, event -> onSoftInputTouch(this, v, event) }
        // Both the root and the scroll container get the listener, because touches inside the
        // scroll area reach the ScrollView rather than the root.
        viewBinding.root.setOnTouchListener(touchListener)
        viewBinding.svContainer.setOnTouchListener(touchListener)
    }

    private fun loadFormView(scene: SceneItem, sample: SceneSampleItem?) {
        this.scene = scene
        this.sample = sample

        val config = scene.showConfig
        // Without a showConfig no form can be built, so the screen closes instead of showing an
        // empty form.
        if (config == null) {
            ToastUtil.singleShow("数据加载失败")
            finish()
            return
        }

        viewBinding.navigationBar.setParameter(NavigationView.ParameterBuilder()
            .setTitle(scene.title ?: "")
            .setShowTitle(true, Gravity.CENTER)
            .setShowBack(true)
        )
        viewBinding.navigationBar.setBackIconListener {
            DataRptWrapper.reportCreatorAct(DataRptWrapper.CreatorAct.BACK_CREATOR, scene.title)
            finish()
        }

        // The sample tip and link are hidden when there is no sample or it has no arguments, since
        // filling would then change nothing.
        if (sample == null || sample.argument.isEmpty()) {
            viewBinding.tvCreatorSampleTip.visibility = View.GONE
            viewBinding.tvSampleName.visibility = View.GONE
        } else {
            viewBinding.tvCreatorSampleTip.visibility = View.VISIBLE
            viewBinding.tvSampleName.visibility = View.VISIBLE
            viewBinding.tvSampleName.text = sample.title
        }

        Logger.d(TAG, "initView: ${config}")
        // Widgets are appended in config order, and that child order is the order used later for
        // the missing-label list and for argument collection. An unrecognised type throws and
        // aborts the build.
        for (input in config.formInputs) {
            var formWidget: View? = null
            when (input.type) {
                FormInputType.INPUT.value -> {
                    formWidget = createTextInputView(input)
                }
                FormInputType.SELECT.value -> {
                    formWidget = createOptionInputView(input)
                }
                else -> {
                    throw UnknownFormInputType(" unknown form input type ${input.type}")
                }
            }
            if (formWidget != null) {
                Logger.d(TAG, "initView: add widget $formWidget")
                viewBinding.llContainer.addView(formWidget)
            }
        }
    }

    /**
     * Only required FormInputWidgets whose value is null or empty count as unfilled; other
     * children of the container are skipped.
     */
    private fun unfilledField(): List<String> {
        return viewBinding.llContainer.children.filter {
            if (it is FormInputWidget) {
                it.requiredValue && it.value.isNullOrEmpty()
            } else {
                false
            }
        }.map {
            (it as FormInputWidget).inputLabel
        }.toList()
    }

    /**
     * Every widget with a non-null value is included, even an empty string. If two widgets share a
     * fieldName, the later one wins in the map, but both appear in the summary. For example, label
     * "Topic", field "topic" and value "cats" give ("Topic:cats;", {topic=cats}).
     */
    private fun getFormArgument(): Pair<String, Map<String, String>> {
        val children = viewBinding.llContainer.children
        val params = mutableMapOf<String, String>()
        val keyValues = StringBuilder()
        children.forEach { child ->
            if (child is FormInputWidget && child.value != null) {
                params[child.fieldName] = child.value!!
                keyValues.append("${child.inputLabel}:${child.value};")
            }
        }

        return Pair(keyValues.toString(), params)
    }

    /**
     * Text and select widgets get identical full-width layout with a 24dp top margin; fillData
     * configures each widget from its FormInput.
     */
    private fun createTextInputView(formInputItem: FormInput): View {
        val widget = TextInputFormView(this)
        val lineParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
        lineParams.topMargin = 24.dp.toInt()

        widget.layoutParams = lineParams
        widget.fillData(formInputItem)

        return widget
    }

    private fun createOptionInputView(formInputItem: FormInput): View {
        val widget = SelectFormView(this)
        val lineParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
        lineParams.topMargin = 24.dp.toInt()

        widget.layoutParams = lineParams
        widget.fillData(formInputItem)

        return widget
    }

    override fun getInflater(): (LayoutInflater) -> ActivityCreatorFormBinding {
        return ActivityCreatorFormBinding::inflate
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back event is only reported once a scene has loaded, since the report needs its
        // title.
        if (scene != null) {
            DataRptWrapper.reportCreatorAct(DataRptWrapper.CreatorAct.BACK_CREATOR, scene!!.title)
        }
    }
}
