/*
 * Checked exception that carries a payment error code alongside its message; the code can be
 * changed after construction, and toString prints both code and message.
 */
package com.cf.easypay.base;

import androidx.annotation.NonNull;

public class PayException extends Exception {
    private int mCode;

    public PayException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "PayException{" +
                "code=" + mCode +
                "message=" + getMessage() +
                '}';
    }
}
