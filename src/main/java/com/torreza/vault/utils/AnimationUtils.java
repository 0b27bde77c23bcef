package com.torreza.vault.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * The app's small view animations: sheets sliding in and out, pulsing and spinning decorations,
 * a shine sweeping over a button and a counting number.
 */
public class AnimationUtils {

    private static final int SLIDE_DURATION = 300;
    private static AnimationUtils instance;

    public static AnimationUtils getInstance() {
        if (instance == null) {
            instance = new AnimationUtils();
        }
        return instance;
    }

    /** Shows the view, sliding it up from below its place. */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(SLIDE_DURATION);
        view.startAnimation(animation);
    }

    /** Hides the view at once; it is still drawn sliding down while the animation runs. */
    public void slideDown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(SLIDE_DURATION);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /** Pulses the view between its size and scale, for good. */
    public void scaleAnim(View view, float scale) {
        view.startAnimation(scale(scale, Animation.INFINITE, 800));
    }

    /** Pulses the view to scale and back a few times. */
    public void scaleSomeTimesAnim(View view, float scale) {
        view.startAnimation(scale(scale, 5, 250));
    }

    private Animation scale(float scale, int repeats, int duration) {
        Animation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(repeats);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /** Spins the view, drawn at scale, one turn every duration ms, for good. */
    public void rotationAnim(View view, float scale, int duration) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        Animation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    /** Sweeps the shine view from left of the screen to its right edge, again and again. */
    public void shineAnimation(View shine, Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Animation animation = new TranslateAnimation(-width, width, 0, 0);
        animation.setDuration(1500);
        animation.setStartOffset(500);
        animation.setRepeatCount(Animation.INFINITE);
        shine.startAnimation(animation);
    }

    /** Counts the text from one number to another, with the suffix after the number. */
    public void animateTextView(int from, int to, final TextView textView, int duration, final String suffix) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue() + suffix);
            }
        });
        animator.start();
    }
}
