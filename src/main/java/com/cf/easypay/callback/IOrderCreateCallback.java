/*
 * Order creation result: pay info with an order id, or a code and message.
 */
package com.cf.easypay.callback;

import com.cf.easypay.base.IPayInfo;

public interface IOrderCreateCallback {
    void success(IPayInfo payInfo, String orderId);

    void failed(int code, String message);
}
