/*
 * Activity that receives the WeChat SDK's reply intents. A fresh launch and a new intent both pass
 * the intent to the IWXAPI held by WXPay, which calls back onReq or onResp. Pay responses are
 * forwarded to WXPay.onResp. The activity finishes when no API exists yet, when handling throws,
 * or once a response has been handled.
 */
package com.cf.wechatpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cf.wechatpay.wxpay.WXPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付返回的 activity
 */
public class WXPayActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            IWXAPI iwxapi = WXPay.getInstance().getWXApi();
            if (iwxapi != null) {
                iwxapi.handleIntent(getIntent(), this);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivered intent.
        setIntent(intent);
        try {
            IWXAPI iwxapi = WXPay.getInstance().getWXApi();
            if (iwxapi != null) {
                iwxapi.handleIntent(intent, this);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 微信支付结果的回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only the SDK's error code and text are passed on; the shared callback is resolved
            // inside WXPay.
            WXPay.getInstance().onResp(resp.errCode, resp.errStr);
        }
        finish();
    }
}
