/*
 * Stand-in for the CAS ads SDK's banner (com.cleversolutions.ads): a plain, empty View usable in
 * layouts; shows no ad, sends nothing.
 */
package com.cleversolutions.ads.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CASBannerView extends View {
    public CASBannerView(Context context) {
        super(context);
    }

    public CASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is shown, so the banner takes no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
