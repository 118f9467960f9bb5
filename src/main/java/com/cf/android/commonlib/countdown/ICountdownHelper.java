/*
 * Contract for countdown helpers: start a run, pause on onStop, resume on onResume, report values.
 */
package com.cf.android.commonlib.countdown;

public interface ICountdownHelper {

    void notifyCountdown(long time);

    void onResume();

    void onStop();

    /**
     * 发起一次倒计时
     */
    void startCountdown(long countdownTime);
}
