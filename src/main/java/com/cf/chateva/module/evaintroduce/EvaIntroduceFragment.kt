/*
 * Builds the introduction screen, which shows the user's VIP state, a message bell and shortcuts
 * to the user center, feedback and about pages. The view model's vipInfo LiveData drives the
 * avatar, upgrade button and expiry text through updateVipInfo, while two message-center LiveData
 * flags toggle the bell and its red dot. Click listeners forward to static companion handlers that
 * receive the fragment and use with(fragment), so they can reach its private view model and
 * jumpToPayPage. Pay entry points first store a function id in DataRptCommonParam, and
 * jumpToPayPage then reads it to tag the payment for reporting.
 */
package com.cf.chateva.module.evaintroduce

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.pay.PayWrapper
import com.cf.chateva.R
import com.cf.chateva.base.BaseFragment
import com.cf.chateva.bean.response.VipInfo
import com.cf.chateva.databinding.FragmentEvaIntroduceBinding
import com.cf.chateva.global.AppInfo
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.module.main.MainActivity
import com.cf.chateva.module.msgcenter.MsgCenterCtrl
import com.cf.chateva.module.webview.WebViewActivity
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.PayCallBackProxy
import com.cf.chateva.util.Logger
import com.cf.chateva.util.startAboutActivity
import com.cf.chateva.util.startFeedbackActivity
import com.cf.chateva.util.startUserCenterActivity
import java.text.SimpleDateFormat
import java.util.Locale

private const val TAG = "EvaIntroduceFragment"

class EvaIntroduceFragment : BaseFragment<FragmentEvaIntroduceBinding>() {

    private val viewModel: EvaIntroduceViewModel by viewModels()
    /**
     * Formats with the device's default locale; it is only used for the VIP expiry date.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun getInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentEvaIntroduceBinding {
        return FragmentEvaIntroduceBinding::inflate
    }

    override val pageName: String
        get() = "eva_intro"

    /**
     * Hiding and showing fragments does not trigger onResume, so VIP info is also reloaded
     * whenever the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logger.d(TAG, "onHiddenChanged: $hidden")
        if (!hidden) {
            viewModel.loadVipInfo()
        }
    }

    /**
     * Reloads on every resume, so a purchase made in another activity, such as the pay web view,
     * shows up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadVipInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // initView must run first: it registers the vipInfo observer and sets the bell's click
        // listener before initEvent starts toggling the bell's visibility.
        initEvent()
    }

    private fun initView() {
        viewBinding.tvAiFilingInfo.text = ChatCfg.aiModelFilingsText

        viewBinding.tvEvaHint.apply {
            text = getEvaHint()
            // Clickable spans only receive taps when a link movement method is set.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight keeps the tapped span from flashing a colored background.
            highlightColor = context.resources.getColor(android.R.color.transparent)
        }
        viewBinding.viewEvaIntroAvatar.apply {
            talkingWithVip(false)
            setBtnListener { onUnlockClicked(this@EvaIntroduceFragment, it) }
        }
        viewBinding.clVipInfoContainer.setOnClickListener { onUpgradeVipClicked(this, it) }
        viewBinding.itemUserCenter.setOnClickListener { onUserCenterClicked(this, it) }
        viewBinding.itemFeedback.setOnClickListener { onFeedbackClicked(this, it) }
        viewBinding.itemAbout.setOnClickListener { onAboutClicked(this, it) }

        // Observes with viewLifecycleOwner so the observer is removed when the view is destroyed,
        // not the fragment.
        viewModel.vipInfo.observe(viewLifecycleOwner) {
            updateVipInfo(it)
        }

        viewBinding.ivMsgBell.setOnClickListener { onMsgBellClicked(this, it) }
    }

    companion object {
        @JvmStatic
        fun onUnlockClicked(fragment: EvaIntroduceFragment, view: View) = with(fragment) {
                DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.UNLOCK)

                // A vipInfo that has not loaded yet (null) counts as non-VIP and leads to the pay
                // page. VIPs instead go to the skill center, but only when hosted by MainActivity;
                // any other host makes the click do nothing beyond the report.
                if (viewModel.vipInfo.value?.isVip == true) {
                    (fragmentActivity as? MainActivity)?.jumpToSkillCenter()
                } else {
                    // Must be set before jumpToPayPage, which reads functionId when building the
                    // pay source and client extra.
                    DataRptCommonParam.functionId = DataRptWrapper.AppFunction.EVA_INTRO_UNLOCK.id
                    jumpToPayPage()
                }
        }

        @JvmStatic
        fun onUpgradeVipClicked(fragment: EvaIntroduceFragment, view: View) = with(fragment) {
            DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.UPGRADE_VIP)

            // Permanent VIPs have nothing left to buy
            if (viewModel.vipInfo.value?.isPermanentVip == true) {
                // The report above has already been sent, so even a no-op click is still counted.
                return@with
            }
            DataRptCommonParam.functionId = DataRptWrapper.AppFunction.EVA_INTRO_VIP.id
            jumpToPayPage()
        }

        @JvmStatic
        fun onUserCenterClicked(fragment: EvaIntroduceFragment, view: View) = with(fragment) {
            DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.USER_CENTER)

            // Login is required when not logged in, or when logged in but neither bound nor VIP.
            // For example, a logged-in, unbound VIP goes straight to the user center, while a
            // logged-in, unbound non-VIP is sent to login.
            var shouldGoLogin = false
            if (LoginAPI.isLogin()) {
                if (!AccountProxy.getInstance().isLoginBinded() &&
                    !AccountProxy.getInstance().isVip()
                ) {
                    shouldGoLogin = true
                }
            } else {
                shouldGoLogin = true
            }

            if (shouldGoLogin) {
                LoginSdkWrapper.startLoginActivity(fragmentActivity)
            } else {
                context?.startUserCenterActivity()
            }
        }

        @JvmStatic
        fun onFeedbackClicked(fragment: EvaIntroduceFragment, view: View) = with(fragment) {
            DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.FEEDBACK)
            context?.startFeedbackActivity()
        }

        @JvmStatic
        fun onAboutClicked(fragment: EvaIntroduceFragment, view: View) = with(fragment) {
            DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.ABOUT)
            context?.startAboutActivity()
        }

        @JvmStatic
        fun onMsgBellClicked(fragment: EvaIntroduceFragment, view: View) = with(fragment) {
            Logger.d(TAG, "ivMsgBell onclick")
            DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.CLICK_MSG_CENTER)
            // Hides the red dot locally right away rather than waiting for the has-new-message
            // LiveData to change.
            viewBinding.ivMsgReddot.visibility = View.GONE
            MsgCenterCtrl.openMsgCenterJs(requireActivity())
        }

        // The observer routers hand a LiveData value to the observer lambda.
        @JvmStatic
        fun onHasMsgChanged(value: Any?, callback: (Any?) -> Unit) = callback(value)

        @JvmStatic
        fun onHasNewMsgChanged(value: Any?, callback: (Any?) -> Unit) = callback(value)

        @JvmStatic
        fun onVipInfoChanged(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }

    /**
     * Each flag maps directly to visibility: true shows the view, false removes it from layout
     * with GONE.
     */
    private fun initEvent() {
        MsgCenterCtrl.getHasMsgLiveData().observe(viewLifecycleOwner) {
            Logger.d(TAG, "hasMsgLiveData $it")
            if (it) {
                viewBinding.ivMsgBell.visibility = View.VISIBLE
            } else {
                viewBinding.ivMsgBell.visibility = View.GONE
            }
        }
        MsgCenterCtrl.getHasNewMsgLiveData().observe(viewLifecycleOwner) {
            Logger.d(TAG, "hasNewMsgLiveData $it")
            if (it) {
                viewBinding.ivMsgReddot.visibility = View.VISIBLE
            } else {
                viewBinding.ivMsgReddot.visibility = View.GONE
            }
        }
    }

    private fun jumpToPayPage() {
        // The OAID falls back to an empty string when unavailable. Both the pay source and the
        // client extra combine the current spid with the functionId last set by a click handler.
        PayWrapper.getInstance().startPayWebView(
            fragmentActivity,
            AppInfo.PAYWEB_URL,
            getString(R.string.main_title),
            true,
            OCPAWrapper.getOAID(fragmentActivity) ?: "",
            PayCallBackProxy.getInstance().makeRptPaySource(DataRptCommonParam.spid, DataRptCommonParam.functionId),
            PayCallBackProxy.getInstance().makeOcpaPayClientExtra(DataRptCommonParam.spid, DataRptCommonParam.functionId),
            R.drawable.launch_background
        )
    }

    /**
     * A null vipInfo is rendered exactly like a non-VIP: upgrade button shown, expiry hidden and
     * upgrade hint shown.
     */
    private fun updateVipInfo(vipInfo: VipInfo?) {
        vipInfo?.also {
            viewBinding.viewEvaIntroAvatar.talkingWithVip(it.isVip)
            viewBinding.tvUpgradeHint.visibility = View.GONE
            if (it.isVip) {
                viewBinding.tvEvaVipState.setText(R.string.eva_vip)
                if (it.isPermanentVip) {
                    // INVISIBLE keeps the button's space in the layout. Clicks on the container
                    // still reach onUpgradeVipClicked, which returns early for permanent VIPs.
                    viewBinding.btnUpgradeVip.visibility = View.INVISIBLE
                    viewBinding.tvEvaVipExpire.visibility = View.GONE
                } else {
                    viewBinding.btnUpgradeVip.visibility = View.VISIBLE
                    viewBinding.btnUpgradeVip.setText(R.string.eva_intro_renew_now)
                    // expireTime is in seconds
                    it.expireTime.toLongOrNull()?.times(1000)?.apply {
                        val timeStr = dateFormat.format(this)
                        viewBinding.tvEvaVipExpire.visibility = View.VISIBLE
                        viewBinding.tvEvaVipExpire.text = getString(R.string.vip_expire, timeStr)
                    }
                }
            } else {
                viewBinding.btnUpgradeVip.visibility = View.VISIBLE
                viewBinding.tvEvaVipExpire.visibility = View.GONE
                viewBinding.btnUpgradeVip.setText(R.string.eva_intro_upgrade_now)
                viewBinding.tvEvaVipState.setText(R.string.upgrade_eva_vip)
                viewBinding.tvUpgradeHint.visibility = View.VISIBLE
            }
        } ?: kotlin.run {
            viewBinding.viewEvaIntroAvatar.talkingWithVip(false)
            viewBinding.btnUpgradeVip.visibility = View.VISIBLE
            viewBinding.tvEvaVipExpire.visibility = View.GONE
            viewBinding.btnUpgradeVip.setText(R.string.eva_intro_upgrade_now)
            viewBinding.tvEvaVipState.setText(R.string.upgrade_eva_vip)
            viewBinding.tvUpgradeHint.visibility = View.VISIBLE
        }
        // Evaluated on every vipInfo update, including a null value, so the title follows the
        // current bound state each time VIP info is loaded.
        viewBinding.itemUserCenter.setTitle(
            if (AccountProxy.getInstance().isLoginBinded()) {
                getString(R.string.eva_intro_item_user_center)
            } else {
                getString(R.string.eva_intro_item_login)
            }
        )
    }

    private fun getEvaHint(): SpannableString {
        val target = getString(R.string.eva_intro_eva_hint)
        val spannableString = SpannableString(target)
        val bracketedLabel = "《Eva提示》"
        val label = "Eva提示"
        var matched = bracketedLabel
        // The bracketed form is tried first so the brackets are styled together with the label. If
        // neither form is found, the plain, unclickable text is returned.
        var start = target.indexOf(bracketedLabel, 0)
        // Fall back to the label without brackets
        if (start == -1) {
            start = target.indexOf(label, 0)
            matched = label
        }
        if (start == -1) {
            return spannableString
        }
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Logger.d(TAG, "onClick: ")
                DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.EVA_HINT)
                WebViewActivity.startWebActivity(
                    fragmentActivity,
                    "https://www.docs-host.example/privacy/ChatEvatips.html",
                    fragmentActivity.getString(R.string.setting_item_chateva_hint)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // Sets the span's color and removes the default link underline and any shadow, so
                // the span looks like colored text rather than a standard link.
                ds.color = fragmentActivity.resources.getColor(R.color.menu_item_select_half)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        // The span covers exactly the matched text. For example, a match at index 4 of the
        // 7-character bracketed label spans indices 4 to 11. INCLUSIVE_EXCLUSIVE means text
        // inserted at the start would join the span but text inserted at the end would not.
        spannableString.setSpan(
            clickableSpan,
            start,
            start + matched.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
}
