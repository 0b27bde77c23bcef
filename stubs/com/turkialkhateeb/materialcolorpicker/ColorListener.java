/*
 * Stand-in for the materialcolorpicker library: told the colour picked in ColorChooserDialog.
 */
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View view, int color);
}
