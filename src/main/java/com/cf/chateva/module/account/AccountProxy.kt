/*
 * Adapts the login SDK to the pay module's account interface as one shared instance, reading user
 * fields from the current login info and turning missing values into empty strings. Pay flows
 * start the login activity and leave a callback, which the inner observer answers and clears when
 * a login arrives. The observer, registered by init, also records non-device logins in key-value
 * storage, refreshes the VIP flag from the network and asks for new messages, while logout clears
 * the flag and the message count. Each VIP lookup appends a login-history entry, and init has to
 * run before unInit because the observer is assigned late.
 */
package com.cf.chateva.module.account

import com.cf.android.commonlib.deviceinfo.DeviceUtil
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.model.LoginType
import com.cf.baojin.login.model.UserInfo
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.observer.UserStateObserver
import com.cf.baojin.login.util.ToastUtil
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.pay.proxy.interfaces.IAccount
import com.cf.baojin.pay.proxy.interfaces.IPayLoginCallBack
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.bean.account.LoginHistoryData
import com.cf.chateva.bean.account.LoginHistoryStorage
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.module.msgcenter.MsgCenterCtrl
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.OcpaParamMaker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountProxy : IAccount {

    companion object {
        /**
         * The instance comes from the nested holder object, so it is built when that object is
         * first initialized, and Java callers read it as a static field.
         */
        @JvmField
        val instance = InstanceHelper.sSingle

        fun getInstance() = instance
    }

    private val TAG = "AccountProxy"

    object InstanceHelper {
        val sSingle = AccountProxy()
    }

    private var mPayLoginCallBack: IPayLoginCallBack? = null

    /**
     * Cached VIP flag: false until getNetWorkVipState sets it, and reset to false on logout.
     */
    private var mIsVip: Boolean = false

    override fun getUserId(): String {
        return LoginAPI.getUserInfo()?.uid ?: ""
    }

    override fun getToken(): String {
        return LoginAPI.getUserInfo()?.token ?: ""
    }

    override fun getPhoneNum(): String {
        return LoginAPI.getUserInfo()?.phoneNum ?: ""
    }

    override fun getNickname(): String {
        return LoginAPI.getUserInfo()?.nickname ?: ""
    }

    /**
     * Turns true after any non-device login or any bind, and nothing in this class clears it, so
     * deviceLogin is skipped from then on.
     */
    fun isOnceLoginedPhoneAccount(): Boolean {
        return AweKeyValue.getBoolean("key_logined_phone_account", false)
    }

    fun saveLoginedPhoneAccount() {
        AweKeyValue.putBoolean("key_logined_phone_account", true)
    }

    override fun getAvatar(): String {
        return LoginAPI.getUserInfo()?.avatar ?: ""
    }

    override fun checkToken() {
        LoginAPI.checkToken(object : UserCallback {
            override fun onSuccess() {

            }

            override fun onFail(errCode: Int, errMsg: String?) {

            }

        })
    }

    /**
     * A failed refresh logs the user out, and both outcomes of that logout are ignored.
     */
    override fun refreshToken() {
        LoginAPI.refreshToken(object : UserCallback {
            override fun onSuccess() {}
            override fun onFail(errCode: Int, errMsg: String?) {
                LoginAPI.loginOut(object : UserCallback {
                    override fun onSuccess() {}
                    override fun onFail(errCode: Int, errMsg: String?) {}
                })
            }
        })
    }

    /**
     * Only a successful refresh fetches the VIP state again, on a global coroutine; failures are
     * ignored.
     */
    override fun refreshUserInfo() {
        LoginAPI.refreshUserInfo(object : UserCallback {
            override fun onSuccess() {
                GlobalScope.launch {
                    getNetWorkVipState()
                }
            }

            override fun onFail(errCode: Int, errMsg: String?) {

            }
        })
    }

    /**
     * Only one pending pay callback is kept, so a second call replaces the first before it is
     * answered.
     */
    override fun paylogin(callBack: IPayLoginCallBack) {
        mPayLoginCallBack = callBack
        LoginSdkWrapper.startLoginActivity()
    }

    override fun payloginWithPhoneNum(phoneNum: String, callBack: IPayLoginCallBack) {
        mPayLoginCallBack = callBack
        LoginSdkWrapper.startLoginActivity(
            phoneNum = phoneNum,
            loginFrom = DataRptWrapper.LoginShowFrom.Login_ACCOUNT_GUIDE.from
        )
    }

    override fun getloginHistoryListGsonString(): String {
        return LoginHistoryStorage.getHistoryListGsonString()
    }

    /**
     * A failed request or missing data counts as non-VIP. Every call, failed or not, adds a
     * history entry, with an empty phone number when the user info has none.
     */
    suspend fun getNetWorkVipState(): Boolean {
        val info = NetworkApi.getVipInfo()
        mIsVip = info.getOrNull()?.data?.isVip ?: false
        LoginHistoryStorage.addAccount(
            LoginHistoryData(
                LoginAPI.getUserInfo()?.phoneNum ?: "",
                mIsVip,
                System.currentTimeMillis()
            )
        )
        return mIsVip
    }

    /**
     * Runs only when nobody is logged in and no phone account was used before; a missing OAID is
     * sent as an empty string.
     */
    fun deviceLogin() {
        if (isLogin()) return
        if (isOnceLoginedPhoneAccount()) return

        GlobalScope.launch {
            LoginAPI.loginDevice(
                OCPAWrapper.getOAID(AweApplication.context) ?: "",
                DeviceUtil.getAndroidId(AweApplication.context),
                null,
                OcpaParamMaker.makeOcpaClientExtra()
            )
        }
    }

    fun isLogin(): Boolean {
        return LoginAPI.isLogin()
    }

    // 判断是否绑定了非游客账号
    fun isLoginBinded(): Boolean {
        // A device login gives false; a missing user info or missing type falls back to UNKNOWN,
        // which counts as bound while logged in.
        return isLogin() && (LoginAPI.getUserInfo()?.loginType ?: LoginType.UNKNOWN) != LoginType.DEVICE
    }

    fun isVip(): Boolean {
        return mIsVip
    }

    /**
     * Must run before unInit, which reads the listener assigned here.
     */
    fun init() {
        userStateListener = InnerUserStateObserver()
        LoginAPI.addUserStateObserver(userStateListener)

        LoginHistoryStorage.loadAccounts()
    }

    fun unInit() {
        LoginAPI.removeUserStateObserver(userStateListener)
    }

    private lateinit var userStateListener: InnerUserStateObserver

    inner class InnerUserStateObserver : UserStateObserver {

        override fun onLogin(info: UserInfo) {
            // The pay callback answers the login that its pay flow started, once.
            mPayLoginCallBack?.onLoginSuccess()
            mPayLoginCallBack = null
            // Device logins set no flag, so deviceLogin can still run after them.
            if (info.loginType != LoginType.DEVICE) {
                saveLoginedPhoneAccount()
            }

            // The VIP state is fetched first and the message check follows in the same coroutine.
            GlobalScope.launch {
                getNetWorkVipState()
                MsgCenterCtrl.requestHasNewMsg()
            }
        }

        /**
         * Clears only in-memory state; the phone-account flag and the login history stay.
         */
        override fun onLogout(info: UserInfo?) {
            mIsVip = false
            MsgCenterCtrl.resetMsgCnt()
        }

        override fun onBind(info: UserInfo?) {
            saveLoginedPhoneAccount()
            // String.format prints "null" when the bind info or its nickname is missing.
            ToastUtil.singleShow(String.format(AweApplication.context.getString(R.string.account_bind_success), info?.nickname))
            GlobalScope.launch {
                getNetWorkVipState()
            }
        }

    }

}
