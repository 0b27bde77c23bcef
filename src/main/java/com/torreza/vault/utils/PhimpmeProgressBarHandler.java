/*
 * Shows a spinning geometric progress view centred over the whole activity and blocks touch input
 * while it is visible. The constructor adds a full-size overlay to the window's root view and
 * starts hidden. show and hide then only toggle the view's visibility and the window's
 * not-touchable flag, so each show needs a matching hide to return touch input.
 */
package com.torreza.vault.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.bohush.geometricprogressview.GeometricProgressView;

public class PhimpmeProgressBarHandler {
    Context context;
    private final GeometricProgressView mProgressBar;

    public PhimpmeProgressBarHandler(Context context) {
        // The context must be an Activity or the cast fails; each new handler adds another overlay
        // to the root view.
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        this.context=context;
        int newval=android.R.attr.progressBarStyleLarge;
        // progressBarStyleLarge is passed as the default style attribute.
        mProgressBar = new GeometricProgressView(context, null, newval);
        mProgressBar.setColor(SharedPref.get_Theme_Color());
        mProgressBar.setNumberOfAngles(30);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(mProgressBar);

        // MATCH_PARENT with centre gravity places the progress view in the middle of the whole
        // window.
        layout.addView(rl, params);
        hide();
    }

    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
        //block touches while the progress bar is shown
        ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * INVISIBLE keeps the overlay attached and laid out, so a later show only changes visibility.
     * Clearing the flag re-enables touches for the whole window.
     */
    public void hide() {
        mProgressBar.setVisibility(View.INVISIBLE);
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
