/*
 * Creates, binds and recycles GifView instances for the enclosing ViewFactories, clearing each
 * view's GIF before handing the view to the shared recycling.
 */
package com.inmobi.media;

import android.content.Context;
import android.view.View;

final class GifViewFactory extends ViewFactories.ViewFactory {
    final ViewFactories viewFactories;
    
    GifViewFactory(ViewFactories viewfactories) {
        // Passing the argument as the outer instance ties this inner factory to that
        // ViewFactories.
        viewfactories.super();
        viewFactories = viewfactories;
    }
    
    @Override
    protected final View createView(Context context) {
        return new GifView(context.getApplicationContext());
    }
    
    @Override
    protected final void bindView(View view, AdData addata, ViewBindingContext viewbindingcontext) {
        super.bindView(view, addata, viewbindingcontext);
        ViewFactories.bindGifView((GifView)view, addata);
    }
    
    @Override
    public final boolean recycleView(View view) {
        // Other view types return false without reaching the superclass.
        if(!(view instanceof GifView)) {
            return false;
        } else {
            GifView gifview = (GifView)view;
            // The GIF is detached before the shared recycling step sees the view.
            gifview.setGifImpl(null);
            boolean flag = super.recycleView(gifview);
            return flag;
        }
    }
}
