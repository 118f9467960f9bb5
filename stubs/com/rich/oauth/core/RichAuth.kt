// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, a vendor AAR not served; the carrier's number check
// needs a SIM and the carrier's servers). Init and pre-login succeed; login opens the auth page, the SDK's own
// activity (AuthPageActivity, registered in the manifest) over the host, with the app's content view, the number, the
// login button and the protocol checkbox from UIConfigBuild. A tap with the box ticked hands back the token the backend
// stand-in's one-click login takes: the device's number (the SIM's line number, else the stand-in line 13800000000);
// without the tick it shows the check tip. closeOauthPage closes the page.
package com.rich.oauth.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.rich.oauth.callback.InitCallback
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import org.json.JSONObject

class RichAuth private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var page: Activity? = null
    private var request: Pair<TokenCallback, UIConfigBuild>? = null
    private var overTime = 0

    companion object {
        private val sInstance = RichAuth()

        @JvmStatic
        fun getInstance() = sInstance
    }

    fun init(application: Application, appId: String, callback: InitCallback) {
        main.post { callback.onInitSuccess() }
    }

    fun setOverTime(ms: Int) {
        overTime = ms
    }

    fun preLogin(activity: Activity?, callback: PreLoginCallback) {
        main.post {
            if (activity == null || activity.isFinishing) callback.onPreLoginFailure("activity") else callback.onPreLoginSuccess()
        }
    }

    /** "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" none, from the SIM's operator code. */
    fun getOperatorType(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return when (tm?.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> "1"
            "46001", "46006", "46009" -> "2"
            "46003", "46005", "46011" -> "3"
            else -> "0"
        }
    }

    fun login(activity: Activity, callback: TokenCallback, config: UIConfigBuild) {
        closeOauthPage()
        request = callback to config
        activity.startActivity(Intent(activity, AuthPageActivity::class.java))
    }

    /** Fills the auth page [activity] opened by login; a page whose login was closed meanwhile closes. */
    internal fun showPage(activity: Activity) {
        val (callback, config) = request ?: return activity.finish()
        val b = config.builder
        val dm = activity.resources.displayMetrics
        fun dp(v: Int) = (v * dm.density).toInt()
        val root = FrameLayout(activity)
        b.authContentView?.let { (it.parent as? ViewGroup)?.removeView(it); root.addView(it, FrameLayout.LayoutParams(-1, -1)) }
        val box = LinearLayout(activity)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER_HORIZONTAL
        val number = TextView(activity)
        val line = deviceNumber(activity)
        number.text = line.take(3) + "****" + line.takeLast(4)
        number.setTextColor(b.numberColor)
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.numberSize.toFloat())
        box.addView(number)
        val button = Button(activity)
        button.text = b.loginBtnText
        button.setTextColor(b.loginBtnTextColor)
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.loginBtnTextSize.toFloat())
        if (b.loginBtnBg != 0) button.setBackgroundResource(b.loginBtnBg)
        val blp = LinearLayout.LayoutParams(-1, dp(b.loginBtnHight))
        blp.setMargins(dp(b.logBtnMarginLeft), dp(b.logBtnOffsetY - b.numFieldOffsetY), dp(b.logBtnMarginRight), 0)
        box.addView(button, blp)
        val check = CheckBox(activity)
        check.isChecked = b.isProtocolSelected
        check.text = b.privacyContentText.replace("$$", "")
        check.setTextColor(b.privacyColor)
        check.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.privacyTextSize.toFloat())
        check.setOnCheckedChangeListener { _, checked -> callback.onCheckboxCheckedChange(checked) }
        val clp = LinearLayout.LayoutParams(-1, -2)
        clp.setMargins(dp(b.privacyMarginLeft), dp(16), dp(b.privacyMarginRight), 0)
        box.addView(check, clp)
        val lp = FrameLayout.LayoutParams(-1, -2)
        lp.topMargin = dp(b.numFieldOffsetY)
        root.addView(box, lp)

        button.setOnClickListener {
            val json = JSONObject().put("checked", check.isChecked)
            callback.onLoginClickStart(activity, json)
            if (!check.isChecked) {
                Toast.makeText(activity, b.checkTipText, Toast.LENGTH_SHORT).show()
                callback.onCheckboxChecked(activity, json)
                return@setOnClickListener
            }
            callback.onLoginClickComplete(activity, json)
            callback.onTokenSuccessResult(line, getOperatorType(activity))
        }

        activity.setContentView(root)
        page = activity
        callback.onAuthLoginListener(activity)
    }

    internal fun pressBack(activity: Activity) {
        request?.first?.onPressBackListener(activity)
        closeOauthPage()
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun deviceNumber(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val line = try { tm?.line1Number } catch (e: SecurityException) { null }
        return line?.takeLast(11)?.takeIf { it.length == 11 } ?: "13800000000"
    }

    fun closeOauthPage() {
        page?.finish()
        page = null
        request = null
    }
}
