/*
 * Stand-in for an InMobi ads SDK internal (see ViewFactories): a view showing a GIF, here an
 * ImageView showing the drawable it is given.
 */
package com.inmobi.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class GifView extends ImageView {
    GifView(Context context) {
        super(context);
    }

    void setGifImpl(Drawable gif) {
        setImageDrawable(gif);
    }
}
