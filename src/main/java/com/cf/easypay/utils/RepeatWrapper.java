/*
 * Runs an asynchronous request and, when it fails, runs it again after a delay until an attempt
 * limit is reached, then reports the final outcome to one callback. Attempts are counted across
 * the wrapper's whole life and are never reset. Retries are posted to the main looper. Results
 * that arrive while no callback is set are dropped.
 */
package com.cf.easypay.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求重试包装类
 */
public class RepeatWrapper<T> {
    // 当前请求次数记录
    private int mCurRequestCount = 0;

    // 请求最大次数，1表示不重试
    private final int mRepeatCount;

    // 请求间隔
    private final long mInterval;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IRequestCallback<T> mCallback = null;

    public RepeatWrapper(int repeatCount, long interval) {
        // Values below 1 become 1, meaning one attempt and no retry; negative intervals become 0.
        mRepeatCount = Math.max(1, repeatCount);
        mInterval = Math.max(0, interval);
    }

    public void doRequest(final IRequestAble<T> requestAble) {
        mCurRequestCount++;
        requestAble.request(new IRequestCallback<T>() {
            @Override
            public void onFail(int code, String message) {
                // With repeatCount 3, the failures of attempts 1 and 2 each schedule a retry. The
                // third failure reaches the callback with that attempt's code and message.
                if (mCurRequestCount >= mRepeatCount) {
                    if (mCallback != null) {
                        mCallback.onFail(code, message);
                    }
                    return;
                } else {
                    mHandler.postDelayed(() -> doRequest(requestAble), mInterval);
                }
            }

            @Override
            public void onSuccess(T data) {
                if (mCallback != null) {
                    mCallback.onSuccess(data);
                }
            }
        });
    }

    public void setCallback(IRequestCallback<T> callback) {
        mCallback = callback;
    }

    public interface IRequestCallback<T> {
        void onSuccess(T data);

        void onFail(int code, String message);
    }

    public interface IRequestAble<T> {
        void request(IRequestCallback<T> callback);
    }
}
