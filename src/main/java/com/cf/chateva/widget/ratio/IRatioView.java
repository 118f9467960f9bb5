/*
 * Setters for a view whose height and width follow a ratio.
 */
package com.cf.chateva.widget.ratio;

public interface IRatioView {
    void setRatio(float ratio);

    void setUseWidthForBase(boolean useWidthForBase);

    void setNoRatio();
}
