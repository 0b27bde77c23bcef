package com.torreza.vault.image_view;

/**
 * Told the incremental factor and focal point of each scale step.
 */
public interface Scale_Changed_Listener {

    /**
     * Callback for when the scale changes
     *
     * @param scale_Factor The scale factor (less than 1 for zoom out, greater than 1 for zoom in)
     * @param focus_X      Focal point X coordinate
     * @param focus_Y      Focal point Y coordinate
     */
    void on_Scale_Change(float scale_Factor, float focus_X, float focus_Y);
}
