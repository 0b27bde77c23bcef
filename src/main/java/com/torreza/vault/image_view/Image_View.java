/*
 * An image view that leaves its matrix, scale type, click handling and scaling to an
 * Image_Attacher while the view itself always uses the MATRIX scale type. The attacher is built in
 * init after the superclass constructor, which may already call setScaleType or setImageDrawable.
 * Those calls are guarded: a scale type is held in pending_scale_type and applied once the
 * attacher exists, and image updates skip the attacher until then. Each change of image or of
 * frame bounds calls update on the attacher.
 */
package com.torreza.vault.image_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class Image_View extends AppCompatImageView {

    /**
     * Null while the superclass constructor runs, and set in init for the rest of the view's life.
     */
    private Image_Attacher image_attacher;

    // Scale type requested before the attacher existed; no initializer so the value set during super() survives.
    private ImageView.ScaleType pending_scale_type;

    public Image_View(Context context) {
        this(context, null);
    }

    public Image_View(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public Image_View(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        image_attacher = new Image_Attacher(this);
        // Applies a scale type set during super(), for example from XML, that arrived before the
        // attacher existed.
        if (null != pending_scale_type)
            image_attacher.setScaleType(pending_scale_type);

        // Call super's setScaleType so the view itself always uses MATRIX; the attacher keeps the requested type
        super.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public Image_Attacher getImage_attacher() {
        return image_attacher;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Reports the attacher's requested type, not the MATRIX type the view actually uses.
        return image_attacher.getScaleType();
    }

    @Override
    public Matrix getImageMatrix() {
        return image_attacher.getImageMatrix();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Listeners are registered with the attacher rather than with the view's own listener
        // slot.
        image_attacher.setOnLongClickListener(listener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        image_attacher.setOnClickListener(listener);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Calls made before init only record the type, and init passes it on.
        if (null != image_attacher)
            image_attacher.setScaleType(scaleType);
        else
            pending_scale_type = scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // image_attacher can be null because OS calls setImageDrawable before we can initialize our attacher.
        if (null != image_attacher)
            image_attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        if (null != image_attacher)
            image_attacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        if (null != image_attacher)
            image_attacher.update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);

        // The attacher is updated only when the bounds actually changed.
        if (changed)
            image_attacher.update();

        return changed;
    }

    public void set_Scale(float scale) {
        image_attacher.setScale(scale);
    }
}
