/*
 * A plain bean with seven string fields and a getter and setter for each; values are stored as
 * given, null included, and nothing is computed from them. As an IPayInfo it can go wherever that
 * type is taken.
 */
package com.cf.wechatpay.wxpay;

import com.cf.easypay.base.IPayInfo;

/**
 * 微信支付订单信息: the fields of the server's prepay answer that a PayReq needs.
 */
public class WXPayInfoImpl implements IPayInfo {
    private String appid;
    private String partnerid;
    private String prepayId;
    /**
     * Stored as packageValue and exposed through getPackageValue and setPackageValue.
     */
    private String packageValue;
    private String nonceStr;
    private String timestamp;
    /**
     * Kept as received; this class neither computes nor checks it.
     */
    private String sign;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getPartnerid() { return partnerid; }
    public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
    public String getPrepayId() { return prepayId; }
    public void setPrepayId(String prepayId) { this.prepayId = prepayId; }
    public String getPackageValue() { return packageValue; }
    public void setPackageValue(String packageValue) { this.packageValue = packageValue; }
    public String getNonceStr() { return nonceStr; }
    public void setNonceStr(String nonceStr) { this.nonceStr = nonceStr; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
}
