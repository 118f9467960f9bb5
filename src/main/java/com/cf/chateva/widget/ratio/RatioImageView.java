/*
 * An image view whose measured width and height are replaced by those returned from a RatioHelper,
 * which holds the ratio settings. Measurement runs normally first and then passes its result to
 * the helper. setRatio and setUseWidthForBase only change helper settings, which the next measure
 * pass picks up.
 */
package com.cf.chateva.widget.ratio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @Description 按比例缩放的ImageView，会按照自己设置的伸缩比例修改控件的高度。
 */
public class RatioImageView extends AppCompatImageView implements IRatioView {
    private RatioHelper mRatioHelper = new RatioHelper();

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the parent's specs first gives the helper the unscaled width and height
        // it works from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 根据设置的比例调整测量结果
        int[] size = mRatioHelper.getMeasuredSize(getMeasuredWidth(), getMeasuredHeight());
        // The helper's array is read as width at index 0 and height at index 1.
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * 伸缩比例，让控件按照设置的比例进行缩放
     */
    @Override
    public void setRatio(float ratio) {
        mRatioHelper.setRatio(ratio);
    }

    /**
     * 按照ratio进行缩放的时候，使用于自己固定的宽度or高度计算的缩放值。
     *
     * @param useWidthForBase true：按照固定宽度进行ratio的缩放. false:按照固定高度进行ratio的缩放
     */
    @Override
    public void setUseWidthForBase(boolean useWidthForBase) {
        mRatioHelper.setUseWidthForBase(useWidthForBase);
    }

    /**
     * 取消按比例缩放
     */
    @Override
    public final void setNoRatio() {
        mRatioHelper.setNoRatio();
        requestLayout();
    }
}
