/*
 * Holds an optional listener and passes each countdown value to its onTick; subclasses decide when
 * and how often notifyCountdown runs, and a null listener makes it do nothing.
 */
package com.cf.android.commonlib.countdown;

import androidx.annotation.Nullable;

/**
 * 具体实现方式由子类实现
 */
public abstract class BaseCountdownHelper implements ICountdownHelper {

    @Nullable
    public CountdownListener mCountdownListener;


    public BaseCountdownHelper(@Nullable CountdownListener listener) {
        mCountdownListener = listener;
    }

    @Override
    public void notifyCountdown(long time) {
        if (mCountdownListener != null) {
            mCountdownListener.onTick(time);
        }
    }
}
