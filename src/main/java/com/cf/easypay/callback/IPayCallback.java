/*
 * Payment outcome: success, user cancel, or failure with a code and optional message.
 */
package com.cf.easypay.callback;

import androidx.annotation.Nullable;

public interface IPayCallback {
    void success();

    void cancel();

    void failed(int code, @Nullable String message);
}
