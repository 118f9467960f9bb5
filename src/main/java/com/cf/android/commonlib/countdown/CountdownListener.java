package com.cf.android.commonlib.countdown;

/**
 * Receives the remaining countdown time in milliseconds on every tick.
 */
public interface CountdownListener {

    /**
     * 倒计时回调
     *
     * @param time 当前倒计时值(ms)
     */
    void onTick(long time);

}
