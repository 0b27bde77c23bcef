/*
 * Stand-in for the GeometricProgressView library: a plain indeterminate ProgressBar spinner in the
 * given colour (it draws no polygon, so the number of angles is taken and not used).
 */
package net.bohush.geometricprogressview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class GeometricProgressView extends ProgressBar {
    public GeometricProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    public void setColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setNumberOfAngles(int numberOfAngles) {
    }
}
