/*
 * Verification outcome: success, or failure with a code and message.
 */
package com.cf.easypay.callback;

public interface IVerifyPayCallback {
    void success();

    void fail(int code, String message);
}
