/*
 * Checks the payment result of an order by pay type and order id, for normal and deduction orders,
 * and reports to a non-null callback.
 */
package com.cf.easypay.base;

import androidx.annotation.NonNull;

import com.cf.easypay.callback.IVerifyPayCallback;

public interface IVerifyPayStrategy {

    void verify(String payType, String orderId, @NonNull IVerifyPayCallback callback);

    /**
     * 代扣订单支付结果验证
     *
     * @param payType  支付订单类型
     * @param orderId  支付订单号
     */
    void verifyDeductOrder(String payType, String orderId, @NonNull IVerifyPayCallback callback);

}
