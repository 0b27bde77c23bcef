/*
 * Creates, binds and recycles plain ImageView instances for the enclosing ViewFactories, emptying
 * each view's drawable before handing the view to the shared recycling.
 */
package com.inmobi.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

final class ImageViewFactory extends ViewFactories.ViewFactory {
    final ViewFactories viewFactories;
    
    ImageViewFactory(ViewFactories viewfactories) {
        viewfactories.super();
        viewFactories = viewfactories;
    }
    
    @Override
    protected final View createView(Context context) {
        // Built on the application context, so the view keeps no reference to the caller's
        // context.
        return new ImageView(context.getApplicationContext());
    }
    
    @Override
    protected final void bindView(View view, AdData addata, ViewBindingContext viewbindingcontext) {
        super.bindView(view, addata, viewbindingcontext);
        // The shared binding runs first, then the image-specific binding.
        ViewFactories.bindImageView((ImageView)view, addata);
    }
    
    @Override
    public final boolean recycleView(View view) {
        if(!(view instanceof ImageView)) {
            return false;
        } else {
            ((ImageView)view).setImageDrawable(null);
            return super.recycleView(view);
        }
    }
}
