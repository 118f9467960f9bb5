/*
 * A ratio of zero or less means no ratio, and setNoRatio resets to that.
 */
package com.cf.chateva.widget.ratio;

/**
 * Keeps a ratio (height / width) and adjusts a measured size to it.
 */
public class RatioHelper {
    private float mRatio = 0f;
    private boolean mUseWidthForBase = true;

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setUseWidthForBase(boolean useWidthForBase) {
        mUseWidthForBase = useWidthForBase;
    }

    public void setNoRatio() {
        mRatio = 0f;
    }

    /**
     * Returns {width, height} with the base side kept and the other derived and truncated: ratio
     * 0.5 with width 300 gives height 150; based on height 150 it gives width 300.
     */
    public int[] getMeasuredSize(int width, int height) {
        if (mRatio <= 0f) {
            return new int[]{width, height};
        }
        if (mUseWidthForBase) {
            return new int[]{width, (int) (width * mRatio)};
        }
        return new int[]{(int) (height / mRatio), height};
    }
}
