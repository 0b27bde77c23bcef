package com.torreza.vault.image_view;

import android.widget.ImageView;

/**
 * A callback to be invoked when the View is tapped.
 */
public interface Image_Tap_Listener {

    /**
     * Called with the tapped view and the tap's x and y.
     */
    void on_Image_Tap(ImageView view, float x, float y);

}
