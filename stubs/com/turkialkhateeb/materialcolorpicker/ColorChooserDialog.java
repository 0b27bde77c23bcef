/*
 * Stand-in for the materialcolorpicker library: a dialog offering a few colours as buttons; a tap
 * tells the ColorListener the colour and closes the dialog.
 */
package com.turkialkhateeb.materialcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

public class ColorChooserDialog extends Dialog {
    private static final int[] COLORS = {
            0xFF007DFE, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF009688, 0xFF4CAF50, 0xFFFF9800, 0xFF795548, 0xFF607D8B};
    private ColorListener colorListener;

    public ColorChooserDialog(Context context) {
        super(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int margin = size / 8;
        for (final int color : COLORS) {
            Button button = new Button(context);
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (colorListener != null) colorListener.OnColorClick(view, color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(button, params);
        }
        setContentView(grid);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }
}
