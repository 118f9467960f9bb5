package com.cf.easypay.base;

/**
 * 支付信息的基类接口
 */
public interface IPayInfo {
}
