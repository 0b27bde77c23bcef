/*
 * Shows a centred "no item found" message with an icon above it over the whole activity. The
 * constructor builds the view, adds it through a full-size overlay on the window's root view and
 * starts it hidden; show and hide then change its visibility.
 */
package com.torreza.vault.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.vault.R;

public class TextViewErrorBarHandler {

    private final TextView textView;
    RelativeLayout.LayoutParams params;
    RelativeLayout rl;
    ViewGroup layout;

    public TextViewErrorBarHandler(Context context) {
        // The context must be an Activity or the cast fails.
        layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();

        textView = new TextView(context);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Drawable img = context.getResources().getDrawable( R.drawable.no_files_icon );
        // setCompoundDrawables only draws a drawable whose bounds are set; here they are 260 by
        // 250 pixels.
        img.setBounds( 0, 0, 260, 250 );
        textView.setCompoundDrawables(null, img, null, null);
        textView.setText(R.string.no_item_found);
        // Context.getColor exists only from API 23, so older versions keep the default text color.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            textView.setTextColor(context.getColor(R.color.light_grey_color));
        }

        rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(textView);
        layout.addView(rl, params);
        hide();
    }

    public void show() {
        textView.setVisibility(View.VISIBLE); }

    public void hide() {
        textView.setVisibility(View.INVISIBLE);
        layout.removeView(textView);
    }
}
