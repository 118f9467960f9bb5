/*
 * Shows a splash screen that plays a one-shot APNG animation and then routes the user onward. If
 * the welcome page is not needed, it opens the main screen and starts the SDKs when the animation
 * ends. If it is needed, it shows a welcome dialog instead. Agreeing to it stores consent, starts
 * the SDKs and opens either the user guide or the main screen. Declining it closes the splash. The
 * Application extension initAfterUserAgree starts crash reporting, data reporting, OCPA, pay,
 * login, account, cloud config and the message check, at most once per Application instance.
 */
package com.cf.chateva.module.splash

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.cf.baojin.cloudconfig.CFCloudConfigSDK
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.pay.PayWrapper
import com.cf.chateva.R
import com.cf.chateva.databinding.ActivitySplashBinding
import com.cf.chateva.global.AppInfo
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.main.MainActivity
import com.cf.chateva.module.msgcenter.MsgCenterCtrl
import com.cf.chateva.module.welcome.WelcomeDialog
import com.cf.chateva.module.welcome.WelcomeStorage
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.LoginCallBackImpl
import com.cf.chateva.rpt.PayCallBackProxy
import com.cf.chateva.util.Logger
import com.cf.chateva.util.VersionUtil
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.statusBarHeight
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.github.penfeizhou.animation.loader.ResourceStreamLoader
import com.cf.chateva.module.userguide.UserGuideActivity
import android.app.Application

private const val TAG = "SplashActivity"

class SplashActivity : AppCompatActivity() {

  /**
   * No locking is needed because the binding is only touched from onCreate and initSystemBar on
   * the main thread.
   */
  private val binding by lazy(LazyThreadSafetyMode.NONE) {
    ActivitySplashBinding.inflate(LayoutInflater.from(this))
  }

  /**
   * This is in milliseconds and reaches delayFinish through getSplashLoadTimeout, which posts
   * closeRunnable 2500 ms later.
   */
  val DEFAULT_SPLASH_LOAD_TIMEOUT = 2500


  private val MYPERMISSIONS = arrayOf(
    Manifest.permission.READ_PHONE_STATE
  )

  /**
   * Set in onResume and cleared in onPause, so openHomeAndFinishIfVisible only navigates while the
   * activity is in the foreground.
   */
  private var isResume = false
  /**
   * Read from the KEY_DIRECT_FINISH intent extra in initIntent.
   */
  private var directFinish = false // 为true时不打开主页直接结束
  /**
   * When true, onResume retries the navigation that was deferred while the activity was not
   * resumed.
   */
  private var isRequestFinish = false // 是否请求结束当前界面
  /**
   * Decided once in onCreate, it selects the dialog branch in onAnimationEnd and lets the back key
   * finish the splash.
   */
  private var needShowWelcome = false

  /**
   * It is bound to the main looper, so closeRunnable runs on the UI thread.
   */
  private var uiHandler = Handler(Looper.getMainLooper())
  /**
   * The same instance is posted by delayFinish and removed by removeCloseRunnable, so the removal
   * matches the pending post.
   */
  private var closeRunnable = Runnable {
    openHomeAndFinish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // This runs before super.onCreate, so directFinish is known before any navigation can happen.
    initIntent(intent)

    needShowWelcome = WelcomeStorage.needShowWelcomePage()
    // Fullscreen is only used when no welcome dialog will be shown, and it is set before the
    // content view is attached.
    if (!needShowWelcome) {
    //隐藏顶部状态栏
    window.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    }

    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    // This runs after setContentView because it pads binding.root.
    initSystemBar()

    val provider = ResourceStreamLoader(this, R.raw.splash_eva_animation)
    val apngDrawable = APNGDrawable(provider)
    // One loop means onAnimationEnd fires once, and that single callback drives all navigation.
    apngDrawable.setLoopLimit(1)
    apngDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
      override fun onAnimationStart(drawable: Drawable?) {
        super.onAnimationStart(drawable)
        val time = SystemClock.uptimeMillis()

        Logger.d(TAG, "onAnimationStart: $time")

      }
      override fun onAnimationEnd(drawable: Drawable?) {
        val time = SystemClock.uptimeMillis()
        Logger.d(TAG, "onAnimationEnd: $time")

        // With the welcome page pending, navigation waits for the dialog's answer; otherwise the
        // home screen opens and the SDKs start straight away.
        if (needShowWelcome) {
          showWelcomeDialog()
        } else {
          loadAdIfNeed()
          openHomeAndFinish()
          application.initAfterUserAgree()
        }
      }

    })
    binding.viewEvaAnimation.setImageDrawable(apngDrawable)
    notifySplashShow()
    fetchCloudCfg()
  }
  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    isResume = false
    // The pending close is cancelled only when the activity is leaving for good; on an ordinary
    // pause it stays posted.
    if (isFinishing) {
      removeCloseRunnable()
    }
  }

  override fun onResume() {
    super.onResume()
    isResume = true
    if (isRequestFinish) {
      openHomeAndFinishIfVisible()
    }
  }

  private fun notifySplashShow() {

  }

  /**
   * Posts closeRunnable after the timeout, so openHomeAndFinish runs 2500 ms later by default.
   */
  private suspend fun delayFinish() {
    val delay = getSplashLoadTimeout()
    uiHandler.postDelayed(closeRunnable, delay.toLong())
  }

  /**
   * Makes the status bar transparent with light icons and the navigation bar dark-iconed, then
   * pads the root by the status bar height so content starts below it.
   */
  private fun initSystemBar() {
    with(ImmersionBar.with(this)) {
      transparentStatusBar()
      statusBarDarkFont(false)
      navigationBarColor("#03323A")
      navigationBarDarkIcon(true)
      init()

    }
    binding.root.setPadding(0, statusBarHeight, 0, 0)
  }

  private suspend fun getSplashLoadTimeout(): Int {
    return DEFAULT_SPLASH_LOAD_TIMEOUT
  }

  private fun loadAdIfNeed() {
  }

  private fun loadAd() {
  }

  private fun fetchCloudCfg() {
  }

  private fun resetAdLoader() {
  }

  /**
   * When the activity is not resumed this does nothing, and navigation happens only if onResume
   * later finds isRequestFinish set.
   */
  private fun openHomeAndFinishIfVisible() {
    if (!isResume) {
      return
    }
    openHomeAndFinish()
  }

  private fun openHomeAndFinish() {
    // When directFinish is true, the splash just closes without starting MainActivity.
    if(!directFinish){
      val openHomeIntent = Intent(this, MainActivity::class.java)
      startActivity(openHomeIntent)
    }

    finish()
    // Called right after finish, so both the closing and opening transitions are suppressed.
    overridePendingTransition(0, 0)
  }

  private fun removeCloseRunnable() {
    uiHandler.removeCallbacks(closeRunnable)
  }

  /* 根据userAgree 以及 userAgree 结果判断 跳转到那个页面 */
  private fun onClickOkCallback() {
    // The lifecycleScope coroutine is cancelled if the activity is destroyed before it runs.
    lifecycleScope.launch(Dispatchers.Main) {
      if (needShowSplashGuide()) {
        openGuideActivityAndFinish()
        // Stored after the guide opens, so needShowSplashGuide returns false on every later
        // launch.
        AweKeyValue.putBoolean("key_user_guide_page", true)
      } else {
        openHomeActivity()
      }
    }
  }
  private fun showWelcomeDialog() {
    WelcomeDialog.showSplashWelcomeDialog(this) {
      // The callback gets true on agree; consent is stored and the SDKs start before any screen
      // opens.
      if (it) {
        WelcomeStorage.agreePrivacyAgreement()
        application.initAfterUserAgree()
        onClickOkCallback()
      }else{
        // Because needShowWelcome is true on this path, onBackPressed finishes the splash without
        // opening anything.
        onBackPressed()
      }
    }
  }

  /**
   * super is not called, so without the welcome page the back key does nothing, and with it the
   * splash finishes.
   */
  override fun onBackPressed() {
    if (needShowWelcome) {
      finish()
    }
  }

  /**
   * Unlike openHomeAndFinish, this ignores directFinish and always starts MainActivity.
   */
  private fun openHomeActivity() {
    startActivity(Intent(this, MainActivity::class.java))
    finish()
    overridePendingTransition(0, 0)
  }

  private fun openGuideActivityAndFinish() {
    startActivity(Intent(this, UserGuideActivity::class.java))
    finish()
    overridePendingTransition(0, 0)
  }

  companion object {
    /**
     * An intent extra that callers set to true to close the splash without opening the main
     * screen.
     */
    const val KEY_DIRECT_FINISH = "key_direct_finish"
    const val DEFAULT_CN = "99999"

  }
  private fun initIntent(intent: Intent?) {
    // A null intent leaves directFinish at false.
    if (null == intent) {
      return
    }
    directFinish = intent.getBooleanExtra(KEY_DIRECT_FINISH, false)
  }
  private fun needShowSplashGuide(): Boolean{
    // True until key_user_guide_page has been stored as true.
    return !AweKeyValue.getBoolean("key_user_guide_page", false)
  }
  private val SECTION_NAME = "guide_page"
  private val GUIDE_PAGE_KEY = "guide_page_key"
}

/**
 * Holds the Application whose SDKs were started, compared by identity so a different instance
 * initializes again.
 */
private var sdkStartedFor: Application? = null

  /**
   * Reached only on the no-welcome path or after the user agrees to the privacy terms, and from
   * AweApplication on a later launch.
   */
fun Application.initAfterUserAgree() {
  // Once per Application: AweApplication runs it at start when consent was given earlier.
  if (sdkStartedFor === this) return
  // Recorded before any SDK call, so a nested call during initialization also returns early.
  sdkStartedFor = this
    CrashReport.setIsDevelopmentDevice(applicationContext, false)
    // The crash report strategy tags reports with the channel id and version code, and false in
    // initCrashReport turns off the SDK's debug mode.
    val userStrategy = CrashReport.UserStrategy(this)
    userStrategy.appChannel = AppInfo.channelId
    userStrategy.appVersion = VersionUtil.getVersionCodeString()
    CrashReport.initCrashReport(
      applicationContext,
      getString(R.string.BUGLY_APP_ID),
      false,
      userStrategy
    );


    //初始化数据上报
    DataRptWrapper.initDataRpt(applicationContext)

    // OCPA初始化
    val ocpaURL = AppInfo.OCPA_URL.plus("/chateva")
    // The OCPA endpoint is the base OCPA_URL with /chateva appended.
    OCPAWrapper.init(
      applicationContext,
      ocpaURL,
      AppInfo.channelId,
      getString(R.string.PAY_APP_NAME)
    )

//    PayWrapper 初始化
    PayWrapper.getInstance().init(
      applicationContext,
      AccountProxy.getInstance(),
      getString(R.string.PAY_APP_NAME),
      AppInfo.NETWORK_URL.plus("/chateva/"),
      AppInfo.channelId,
      PayCallBackProxy.getInstance(),
      PayCallBackProxy.getInstance()
    )

    //    登录初始化
    LoginAPI.init(
      this,
      AppInfo.NETWORK_URL,
      getString(R.string.WECHAT_LOGIN_APP_ID),
      getString(R.string.POST_SECRET),
      getString(R.string.CF_APP_ID),
      "1.2.7",
      AppInfo.channelId,
      getString(R.string.tencen_richlogin_sdk_id),
      LoginCallBackImpl.getInstance(),
      AppInfo.getIsDebug()
    )

    // The account proxy is initialized after the pay and login SDKs, and user info is refreshed
    // only for a logged-in account.
    AccountProxy.getInstance().init()
    if (AccountProxy.getInstance().isLogin()){
      AccountProxy.getInstance().refreshUserInfo()
    }
    // 云配置SDK接入
    CFCloudConfigSDK.init(applicationContext,applicationContext.packageName, getString(R.string.PRODUCT_ID),AppInfo.channelId,true,AppInfo.getIsDebug(),AppInfo.getIsDebug())
    // Debug builds force a cloud config refresh, using an empty callback.
    if(AppInfo.getIsDebug()){
      CFCloudConfigSDK.forceUpdate {  }
    }


    val uid = AccountProxy.getInstance().userId
    // The user id is reported to data reporting only when it is non-empty.
    if (uid.isNotEmpty()) {
      DataRptWrapper.login(uid)
    }

    // Device login and the new message check run last, after the account, reporting and login
    // setup above.
    AccountProxy.getInstance().deviceLogin()
    MsgCenterCtrl.requestHasNewMsg()//请求是否有新消息
  }
