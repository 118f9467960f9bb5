/*
 * IPayCallback whose methods all do nothing, so a subclass can override just the outcomes it
 * needs.
 */
package com.cf.easypay.callback;

import androidx.annotation.Nullable;

public class SimplePayCallback implements IPayCallback {
    @Override
    public void success() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void failed(int code, @Nullable String message) {

    }
}
