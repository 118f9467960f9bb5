/*
 * Adapts a Kotlin Function1 to a LiveData Observer. Each new value is passed, together with the
 * callback, to CreatorCenterFragment.dispatchObservedValue.
 */
package com.cf.chateva.module.creator;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * 将 LiveData 的新值交给 CreatorCenterFragment 转发到回调。
 */
public final class CreatorCenterObserver implements Observer {
    public final Function1 callback;

    public CreatorCenterObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        CreatorCenterFragment.dispatchObservedValue(obj, callback);
    }
}
