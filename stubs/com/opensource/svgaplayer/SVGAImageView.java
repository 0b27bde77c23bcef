/*
 * Stand-in for the SVGAPlayer library's SVGAImageView: an ImageView showing its own drawable,
 * turned round and round by a plain rotation while started (it plays no SVGA file).
 */
package com.opensource.svgaplayer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotation.setDuration(1500);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
    }

    public void startAnimation() {
        if (!rotation.isStarted()) rotation.start();
    }

    public void stopAnimation() {
        rotation.cancel();
        setRotation(0f);
    }
}
