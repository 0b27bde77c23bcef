/*
 * Rotates a view from fromDegrees to toDegrees around a pivot and keeps the angle of the latest
 * frame in degrees for getDegrees. initialize turns the pivot's type and value into pixels once
 * sizes are known. applyTransformation then sets each frame's rotation.
 */
package com.torreza.vault.weel.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A rotation that reports the angle it has reached while it runs, so the wheel can tell which
 * slice passes the pointer.
 */
public class MyRotateAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final int pivotXType;
    private final float pivotXValue;
    private final int pivotYType;
    private final float pivotYValue;
    private float pivotX;
    private float pivotY;
    /**
     * volatile because frames write it while drawing, while getDegrees may be called from another
     * thread.
     */
    private volatile float degrees;

    public MyRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                             int pivotYType, float pivotYValue) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
        degrees = fromDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot type decides whether the value is pixels or a fraction of the view's or the
        // parent's size; for example, RELATIVE_TO_SELF 0.5 on a 400 px wide view gives 200.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, from 0 to 720 at interpolated time 0.25 gives 180 degrees.
        degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        t.getMatrix().setRotate(degrees, pivotX * getScaleFactor(), pivotY * getScaleFactor());
    }

    /** The current angle, readable from any thread. */
    public float getDegrees() {
        return degrees;
    }
}
