/*
 * Stand-in for the CarouselView library (com.synnapps.carouselview): fills each page's ImageView.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
