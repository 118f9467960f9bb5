/*
 * Singleton IPayStrategy for WeChat payments. pay and payDeductOrder check the pay info's type and
 * fields, create and register the IWXAPI the first time, confirm the installed app can pay, then
 * send the SDK request. Early failures go straight to the caller's callback. For normal payments
 * the callback waits in a static field until WXPayActivity hands the SDK response to onResp, which
 * reports it once.
 */
package com.cf.wechatpay.wxpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cf.easypay.EasyPayResultCode;
import com.cf.easypay.base.IPayInfo;
import com.cf.easypay.base.IPayStrategy;
import com.cf.easypay.callback.IPayCallback;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信的操作类 IwxApi
 */
public class WXPay implements IPayStrategy {
    private static volatile WXPay mWXPay;

    private IWXAPI mWXApi;

    /**
     * Once true, initWXApi keeps the existing IWXAPI even when a later call brings a different app
     * id.
     */
    private boolean initialized;

    private WXPayInfoImpl payInfoImpl;

    /**
     * Static and single-valued, so a second pay call made before the response arrives replaces the
     * first caller's callback.
     */
    private static IPayCallback sPayCallback;

    private WXPay() {

    }

    /**
     * Must run after initWXApi, because mWXApi is null until then.
     */
    private boolean check() {
        // 已安装微信且微信支持的 SDK 版本可用于支付
        return mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public static WXPay getInstance() {
        if (mWXPay == null) {
            synchronized (WXPay.class) {
                if (mWXPay == null) {
                    mWXPay = new WXPay();
                }
            }
        }
        return mWXPay;
    }

    private void initWXApi(Context context, String appId) {
        if (initialized) {
            return;
        }
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        mWXApi.registerApp(appId);
        initialized = true;
    }

    /**
     * Null until a pay or payDeductOrder call has passed its argument check; WXPayActivity
     * finishes when it sees null.
     */
    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public void onResp(int code, String errString) {
        // A response that arrives with no stored callback, such as a second one, is ignored.
        if (sPayCallback == null) {
            return;
        }
        if (code == BaseResp.ErrCode.ERR_OK) {
            sPayCallback.success();
        } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
            sPayCallback.cancel();
        } else if (code == BaseResp.ErrCode.ERR_COMM) {
            // ERR_COMM and every other code besides OK and user cancel are reported the same way,
            // as failures carrying the SDK's code and text.
            sPayCallback.failed(code, errString);
        } else {
            sPayCallback.failed(code, errString);
        }
        // Clearing means each stored callback hears at most one result.
        sPayCallback = null;
    }

    @Override
    public void pay(Activity activity, IPayInfo payInfo, IPayCallback payCallback) {
        if (!(payInfo instanceof WXPayInfoImpl)) {
            if (payCallback != null) {
                EasyPayResultCode wrap = EasyPayResultCode.newPayInfoError();
                payCallback.failed(wrap.code, wrap.message);
            }
            return;
        }
        payInfoImpl = (WXPayInfoImpl) payInfo;

        // Stored here because the outcome does not come back from sendReq; it arrives later
        // through WXPayActivity and onResp.
        sPayCallback = payCallback;

        // All seven fields must be non-null and non-empty. If any one is missing, the call fails
        // with CODE_ILLEGAL_ARGUMENT before the SDK is touched.
        if (!TextUtils.isEmpty(payInfoImpl.getAppid())
                && !TextUtils.isEmpty(payInfoImpl.getPartnerid())
                && !TextUtils.isEmpty(payInfoImpl.getPrepayId())
                && !TextUtils.isEmpty(payInfoImpl.getPackageValue())
                && !TextUtils.isEmpty(payInfoImpl.getNonceStr())
                && !TextUtils.isEmpty(payInfoImpl.getTimestamp())
                && !TextUtils.isEmpty(payInfoImpl.getSign())) {

            initWXApi(activity.getApplicationContext(), payInfoImpl.getAppid());

            // Fails with CODE_UNSUPPORT when the app is not installed or supports an API level
            // below what payment needs.
            if (!check()) {
                // 未安装微信或者当前 SDK 不支持微信支付
                if (payCallback != null) {
                    payCallback.failed(WXErrCodeEx.CODE_UNSUPPORT, WXErrCodeEx.getMessageByCode(WXErrCodeEx.CODE_UNSUPPORT));
                }
                return;
            }

            PayReq request = new PayReq();
            request.appId = payInfoImpl.getAppid();
            request.partnerId = payInfoImpl.getPartnerid();
            request.prepayId = payInfoImpl.getPrepayId();
            request.packageValue = payInfoImpl.getPackageValue();
            request.nonceStr = payInfoImpl.getNonceStr();
            request.timeStamp = payInfoImpl.getTimestamp();
            request.sign = payInfoImpl.getSign();

            mWXApi.sendReq(request);
        } else {
            if (payCallback != null) {
                payCallback.failed(WXErrCodeEx.CODE_ILLEGAL_ARGUMENT, WXErrCodeEx.getMessageByCode(WXErrCodeEx.CODE_ILLEGAL_ARGUMENT));
            }
        }
    }

    @Override
    public void payDeductOrder(Activity activity, IPayInfo payInfo, IPayCallback callback) {
        //微信代扣支付
        if (!(payInfo instanceof WXDeductPayInfoImpl)) {
            if (callback != null) {
                EasyPayResultCode wrap = EasyPayResultCode.newPayInfoError();
                callback.failed(wrap.code, wrap.message);
            }
            return;
        }
        WXDeductPayInfoImpl wxPayInfo = (WXDeductPayInfoImpl) payInfo;
        String appid = wxPayInfo.getAppid();
        String preEntrustWebId = wxPayInfo.getPreEntrustWebId();

        // Only these two ids are required here, unlike the seven fields that pay checks.
        if (!TextUtils.isEmpty(preEntrustWebId) && !TextUtils.isEmpty(appid)) {
            initWXApi(activity.getApplicationContext(), appid);
            if (!check()) {
                // 未安装微信或者当前 SDK 不支持微信支付
                if (callback != null) {
                    callback.failed(WXErrCodeEx.CODE_UNSUPPORT, WXErrCodeEx.getMessageByCode(WXErrCodeEx.CODE_UNSUPPORT));
                }
                return;
            }
            // A deduction is sent as a business webview request carrying the pre-signing id in
            // queryInfo, not as a PayReq.
            WXOpenBusinessWebview.Req request = new WXOpenBusinessWebview.Req();
            request.businessType = 12;
            HashMap<String, String> queryInfo = new HashMap<>();
            queryInfo.put("pre_entrustweb_id", preEntrustWebId);
            request.queryInfo = queryInfo;
            // Unlike pay, this method never stores its callback in sPayCallback, so that callback
            // hears only the failures reported directly in this method.
            mWXApi.sendReq(request);
        } else {
            if (callback != null) {
                callback.failed(WXErrCodeEx.CODE_ILLEGAL_ARGUMENT, WXErrCodeEx.getMessageByCode(WXErrCodeEx.CODE_ILLEGAL_ARGUMENT));
            }
        }
    }

    @Override
    @NonNull
    public String getPayType() {
        return "WxPay";
    }
}
