/*
 * Wraps a result code and a pay callback so that success can be delivered later as a Runnable; run
 * calls success whatever the code is.
 */
package com.cf.easypay;

import com.cf.easypay.callback.IPayCallback;

public final class SuccessCallbackRunnable implements Runnable {
    public final int code;
    public final IPayCallback callback;

    public SuccessCallbackRunnable(int code, IPayCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (code) {
            default:
                callback.success();
        }
    }
}
