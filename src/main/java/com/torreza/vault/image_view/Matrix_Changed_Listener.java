package com.torreza.vault.image_view;

import android.graphics.RectF;

/**
 * Told the drawable's displayed bounds whenever the display matrix changes.
 */
public interface Matrix_Changed_Listener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds
     */
    void on_Matrix_Changed(RectF rect);
}
