/*
 * One payment channel: getPayType names it, pay handles a normal order and payDeductOrder a
 * deduction order, each reporting through the given callback.
 */
package com.cf.easypay.base;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cf.easypay.callback.IPayCallback;

public interface IPayStrategy {

    @NonNull
    String getPayType();

    void pay(Activity activity, IPayInfo payInfo, IPayCallback payCallback);

    /**
     * 代扣订单支付
     */
    void payDeductOrder(Activity activity, IPayInfo payInfo, IPayCallback callback);
}
