package com.cf.easypay.base;

import com.cf.easypay.callback.IOrderCreateCallback;

import java.util.Map;

/**
 * 创建订单后针对不同的订单获取支付信息
 */
public interface IOrderCreateStrategy {
    /**
     * 获取普通订单支付信息
     *
     * @param orderId  订单ID
     * @param payType  订单支付类型
     * @param callback 订单创建结果回调
     * @param params   需要的其他参数
     */
    void fetchOrderPayInfo(String orderId, String payType, IOrderCreateCallback callback, Map<String, Object> params);

    /**
     * 获取代扣订单支付信息
     *
     * @param orderId  订单ID
     * @param payType  订单支付类型
     * @param callback 订单创建结果回调
     * @param params   需要的其他参数
     */
    void fetchDeductOrderInfo(String orderId, String payType, IOrderCreateCallback callback, Map<String, Object> params);
}
