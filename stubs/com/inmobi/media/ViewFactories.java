/*
 * Stand-in for internals of the InMobi ads SDK, which is not in this build: just enough for the
 * two factory files of the first commit (GifViewFactory, ImageViewFactory), which nothing uses, to
 * compile. There is no ad, so there is nothing to bind and no pool to keep recycled views in.
 */
package com.inmobi.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

class ViewFactories {
    static void bindImageView(ImageView view, AdData adData) {
    }

    static void bindGifView(GifView view, AdData adData) {
    }

    abstract class ViewFactory {
        protected abstract View createView(Context context);

        protected void bindView(View view, AdData adData, ViewBindingContext viewBindingContext) {
        }

        /** False: no pool takes the view. */
        public boolean recycleView(View view) {
            return false;
        }
    }
}
