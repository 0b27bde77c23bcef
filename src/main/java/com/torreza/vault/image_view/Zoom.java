package com.torreza.vault.image_view;

import android.view.MotionEvent;

/**
 * Touch helpers of the zoomable image.
 */
class Zoom {

    /** The index of the pointer that an ACTION_POINTER_DOWN/UP action is about. */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
