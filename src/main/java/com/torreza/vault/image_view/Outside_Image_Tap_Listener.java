package com.torreza.vault.image_view;

import android.widget.ImageView;

/**
 * A callback to be invoked when the View is tapped which lies outside image displayed.
 */
public interface Outside_Image_Tap_Listener {

    /**
     * Told when a tap lands inside the view but outside the displayed image.
     */
    void on_Outside_Image_Tap(ImageView view);

}
