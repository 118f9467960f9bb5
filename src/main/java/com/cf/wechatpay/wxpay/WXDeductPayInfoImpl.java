/*
 * Data holder for a deduction payment: an app id and a pre-signing id. WXPay.payDeductOrder
 * requires both to be non-empty before it sends anything.
 */
package com.cf.wechatpay.wxpay;

import com.cf.easypay.base.IPayInfo;

/**
 * 微信代扣订单支付信息
 */
public class WXDeductPayInfoImpl implements IPayInfo {
    /**
     * appid
     */
    private String appid;
    /**
     * 预签约 id
     */
    private String preEntrustWebId;

    public String getAppid() {
        return appid;
    }

    public String getPreEntrustWebId() {
        return preEntrustWebId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPreEntrustWebId(String preEntrustWebId) {
        this.preEntrustWebId = preEntrustWebId;
    }
}
