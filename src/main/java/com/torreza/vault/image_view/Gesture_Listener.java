/*
 * Receives drag deltas, fling start points and velocities, and pinch scale with focus.
 */
package com.torreza.vault.image_view;

interface Gesture_Listener {

    void on_Drag(float dx, float dy);

    void on_Fling(float start_X, float start_Y, float velocity_X, float velocity_Y);

    void on_Scale(float scale_Factor, float focus_X, float focus_Y);
}
