/*
 * Maps the two extra codes to user-facing Chinese messages: WeChat missing or too old to pay, and
 * bad payment parameters. Any other code gets an unknown-error message.
 */
package com.cf.wechatpay.wxpay;

/**
 * WXPay's own failure codes beside WeChat's.
 */
public final class WXErrCodeEx {
    public static final int CODE_UNSUPPORT = 1000;
    public static final int CODE_ILLEGAL_ARGUMENT = 1001;

    private WXErrCodeEx() {
    }

    public static String getMessageByCode(int code) {
        switch (code) {
            case CODE_UNSUPPORT:
                return "未安装微信或微信版本过低，不支持支付";
            case CODE_ILLEGAL_ARGUMENT:
                return "支付参数错误";
            default:
                return "未知错误";
        }
    }
}
