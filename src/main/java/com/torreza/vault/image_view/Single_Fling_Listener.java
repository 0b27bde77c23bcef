/*
 * Callback given a fling's start and end events and its velocity.
 */
package com.torreza.vault.image_view;

import android.view.MotionEvent;

public interface Single_Fling_Listener {

    boolean on_Fling(MotionEvent start , MotionEvent end, float velX, float velY);
}
