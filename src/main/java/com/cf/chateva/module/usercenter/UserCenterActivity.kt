/*
 * Shows the user center screen and drives its single action button from the login state. Each
 * onResume calls initData, which picks one of three states (logged in and bound, logged in but
 * unbound, not logged in) and fills the button, the bind tip and the profile rows. A click runs
 * the same three-way check again and then logs out, starts the bind screen or starts login. After
 * a successful logout, initData runs once more and the button is reset to the not-logged-in look.
 * onCreate only sets up the navigation bar and the click listener.
 */
package com.cf.chateva.module.usercenter

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.baojin.framework.extensions.getDp
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.model.LoginType
import com.cf.baojin.login.model.UserInfo
import com.cf.baojin.login.observer.UserCallback
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityUserCenterBinding
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.widget.NavigationView

class UserCenterActivity : BaseActivity<ActivityUserCenterBinding>() {
    override val pageName: String
        get() = "usercenter"

    override fun getInflater(): (LayoutInflater) -> ActivityUserCenterBinding {
        return ActivityUserCenterBinding::inflate
    }

   /**
    * Null and any login type not listed give an empty label.
    */
   private fun getLoginTypeString(loginType: LoginType?): String {
        return when (loginType) {
            LoginType.WECHAT -> getString(R.string.login_wx)
            LoginType.MOBILE -> getString(R.string.login_phone)
            LoginType.DEVICE -> getString(R.string.login_device)
            else -> ""
        }
    }

    /**
     * Every view it touches is set in each branch or reset first, so repeated calls after resume
     * or logout leave no values from an earlier state, except llAction visibility.
     */
    internal fun initData() {
        val isLogin = LoginAPI.isLogin()
        // Only this branch sets llAction visible; the other two branches leave its visibility as
        // it was.
        if (isLogin && AccountProxy.getInstance().isLoginBinded()) {//登录成功并且账号已经绑定
            viewBinding.llAction.visibility = View.VISIBLE
            val leftIconDrawable = AppCompatResources.getDrawable(this, R.drawable.btn_icon_logout)
            // setCompoundDrawables draws a drawable at its existing bounds, so without these
            // bounds the icon would not appear.
            leftIconDrawable?.setBounds(0, 0, 24.getDp().toInt(), 24.getDp().toInt())
            viewBinding.tvAction.setCompoundDrawables(leftIconDrawable, null, null, null)
            viewBinding.llAction.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
            viewBinding.tvAction.setText(R.string.logout)
            viewBinding.llBindTip.visibility = View.GONE
        } else if (isLogin && !AccountProxy.getInstance().isLoginBinded()) { // 登录成功了，账号还没有绑定
            // Clears the icon and tint that the bound branch may have set on an earlier call.
            viewBinding.tvAction.setCompoundDrawables(null, null, null, null)
            viewBinding.llAction.backgroundTintList = null
            viewBinding.tvAction.setText(R.string.account_bind_confirm)
            viewBinding.llBindTip.visibility = View.VISIBLE
            viewBinding.tvBindTip.setText(R.string.account_user_bind_tip)
        } else {
            viewBinding.tvAction.setCompoundDrawables(null, null, null, null)
            viewBinding.llAction.backgroundTintList = null
            viewBinding.tvAction.setText(R.string.login_now)
            viewBinding.llBindTip.visibility = View.GONE
        }

        val userInfo: UserInfo? = LoginAPI.getUserInfo()
        // Defaults are set first and only overwritten when user info exists, so a call after
        // logout clears the previous avatar and login type.
        viewBinding.itemAvatar.setIcon(R.drawable.default_avatar)
        viewBinding.itemLoginType.setValue(getString(R.string.not_login))
        if (userInfo != null) {
            viewBinding.itemAvatar.setRmtImgUrl(userInfo.getAvatar(), R.drawable.default_avatar)
            viewBinding.itemLoginType.setValue(getLoginTypeString(userInfo.getLoginType()))
        }
        // Falls back to the not-logged-in text when the user info or the field itself is null.
        viewBinding.itemNickname.setValue(userInfo?.getNickname() ?: getString(R.string.not_login))
        viewBinding.itemUid.setValue(userInfo?.getUid() ?: getString(R.string.not_login))
    }

    private fun initView() {
        // navigationbar相关
        viewBinding.navigationBar.setParameter(
            NavigationView
                .ParameterBuilder()
                .setTitle(getString(R.string.page_user_center))
                .setShowBack(true)
                .setShowTitle(true, Gravity.CENTER)
        )

        // Passes this activity to the companion handler, which needs its views and initData.
        viewBinding.llAction.setOnClickListener { onActionButtonClick(this, it) }
    }

    companion object {
        @JvmStatic
        fun onActionButtonClick(activity: UserCenterActivity, view: View) = with(activity) {
            val isLogin = LoginAPI.isLogin()
            if (isLogin && AccountProxy.getInstance().isLoginBinded()) {//登录成功绑定账号
                LoginAPI.loginOut(object : UserCallback {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        ToastUtil.singleShow(getString(R.string.logout_fail))
                    }

                    override fun onSuccess() {
                        DataRptWrapper.reportEvaIntroAct(DataRptWrapper.EvaIntroAct.LOGIN_OUT)
                        // After logout, initData takes the not-logged-in branch; the lines below
                        // repeat its button settings and also make llAction visible, which that
                        // branch does not do.
                        initData() // 退出登录了,更新界面
                        ToastUtil.singleShow(getString(R.string.logout_success))
                        viewBinding.tvAction.setCompoundDrawables(
                            null,
                            null,
                            null,
                            null
                        )
                        viewBinding.tvAction.setText(R.string.login_now)
                        viewBinding.llAction.backgroundTintList = null
                        viewBinding.llAction.visibility = View.VISIBLE
                        DataRptWrapper.logout()
                    }
                })
            } else if (isLogin && !AccountProxy.getInstance().isLoginBinded()) {// 登录了，但是没绑定
                // Logged in without a bound account, so the click leads to binding instead of
                // logout.
                LoginSdkWrapper.startLoginBindActivity()
            } else {// 没登录，去登录
                LoginSdkWrapper.startLoginActivity()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSystemBar()
        initView()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the login or bind screen shows the new state.
        initData()
    }
}
