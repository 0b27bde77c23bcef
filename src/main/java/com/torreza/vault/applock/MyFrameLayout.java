/*
 * Wraps a FrameLayout so that onCloseSystemDialogs does nothing and any such notification leaves
 * the layout unaffected.
 */
package com.torreza.vault.applock;

import android.content.Context;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context) {
        super(context);
    }

    // Ignore system dialog close requests
    @Override
    public void onCloseSystemDialogs(String reason) {
    }
}
