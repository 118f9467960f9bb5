/*
 * Runs a countdown on an Android Handler. startCountdown reports the starting value at once; each
 * later message subtracts the interval, records the time, notifies the listener and schedules the
 * next tick while the value stays above zero. onStop drops the pending tick, and onResume
 * subtracts the wall-clock time since the last tick before restarting.
 */
package com.cf.android.commonlib.countdown;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class HandlerCountdownHelper extends BaseCountdownHelper {

    private static final int WHAT_COUNTDOWN = 100;
    private static final long ONE_SEC = 1000L;

    /**
     * STOP is only entered from RUNNING, so onResume restarts a countdown only if it was
     * interrupted mid-run, never one that had already finished.
     */
    private static final int STATE_FINISH = 0;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_STOP = 3;

    private int mState = STATE_FINISH;
    private long mInterval;
    private long mCountdownTime;
    private long mLastRenderTime;

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the helper
     * must be built on a thread that has one, and ticks run on that thread.
     */
    private final Handler mHandler = new CountdownHandler(this);

    public HandlerCountdownHelper(@Nullable CountdownListener listener) {
        this(ONE_SEC, listener);
    }

    public HandlerCountdownHelper(long interval, @Nullable CountdownListener listener) {
        super(listener);
        mInterval = interval;
    }

    private void countdown() {
        if (mCountdownTime < 0) {
            return;
        }
        // Removing the pending tick first keeps at most one scheduled, so calling startCountdown
        // again restarts the count instead of doubling its rate.
        removeCountdownMsg();
        mHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, mInterval);
    }

    private void recordLastTime() {
        mLastRenderTime = System.currentTimeMillis();
    }

    private void removeCountdownMsg() {
        mHandler.removeMessages(WHAT_COUNTDOWN);
    }

    private void resetStateAndCountdown() {
        if (mCountdownTime <= 0) {
            mState = STATE_FINISH;
        } else {
            mState = STATE_RUNNING;
            countdown();
        }
    }

    private void stopCountdown() {
        if (mState == STATE_RUNNING) {
            mState = STATE_STOP;
        }
        removeCountdownMsg();
    }

    @Override
    public void onResume() {
        if (mState == STATE_STOP) {
            // For example, pausing 700 ms after the 5000 tick resumes at 4300, which is reported
            // at once; a negative remainder clamps to 0 and finishes.
            long time = System.currentTimeMillis() - mLastRenderTime;
            mCountdownTime = Math.max(mCountdownTime - time, 0);
            startCountdown(mCountdownTime);
        }
    }

    @Override
    public void onStop() {
        stopCountdown();
    }

    @Override
    public void startCountdown(long countdownTime) {
        mCountdownTime = countdownTime;
        recordLastTime();
        notifyCountdown(countdownTime);
        resetStateAndCountdown();
    }

    public static class CountdownHandler extends Handler {
        /**
         * The weak reference lets the helper be collected; ticks arriving after that are ignored.
         */
        private final WeakReference<HandlerCountdownHelper> mRef;

        private CountdownHandler(HandlerCountdownHelper countdownHelper) {
            mRef = new WeakReference<>(countdownHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            HandlerCountdownHelper countdownHelper = mRef.get();
            if (countdownHelper == null) {
                return;
            }
            if (msg.what == WHAT_COUNTDOWN) {
                // For example, starting at 2500 with 1000 ms reports 2500, 1500, 500, -500 and
                // then finishes.
                countdownHelper.mCountdownTime -= countdownHelper.mInterval;
                countdownHelper.recordLastTime();
                countdownHelper.notifyCountdown(countdownHelper.mCountdownTime);
                countdownHelper.resetStateAndCountdown();
            }
        }
    }
}
