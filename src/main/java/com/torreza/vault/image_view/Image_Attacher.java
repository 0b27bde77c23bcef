/*
 * Touches reach onTouch, which passes each event to the scale-and-drag detector and then to the
 * tap detector. Their callbacks change suppMatrix, and checkAndDisplayMatrix then shifts it so the
 * drawable stays centred or edge to edge before pushing base times supp to the view. update must
 * run once the view has a size and a drawable, because until then updateBaseMatrix leaves the base
 * as identity. Every scale bound is read from suppMatrix alone, so a scale of 1 means the fitted
 * size, whatever the scale type.
 */
package com.torreza.vault.image_view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView drawing with MATRIX: pinch to zoom, drag to pan, double tap to
 * zoom in and back. The drawable first fits the view by the scale type (the base matrix); the
 * user's zoom and pan sit on top of it (the supp matrix), kept so the image never leaves a gap it
 * could fill. While the image is not zoomed, drags go to the parent (a pager can swipe).
 */
public class Image_Attacher implements View.OnTouchListener, Gesture_Listener {

    /**
     * Zoom levels relative to the fitted image: double tap toggles between MIN_SCALE and
     * MID_SCALE, and a pinch stops zooming in once MAX_SCALE is reached.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * getImageMatrix fills this on each call and returns the same instance, so a caller that keeps
     * it sees it change on the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer for getScale, reused so that reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private final Gesture_Detector scaleDragDetector;
    private final GestureDetector tapDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public Image_Attacher(ImageView imageView) {
        this.imageView = imageView;
        // From here on every touch on the view comes to this object, replacing any touch listener
        // set before.
        imageView.setOnTouchListener(this);
        scaleDragDetector = new Gesture_Detector(imageView.getContext(), this);
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onClick(Image_Attacher.this.imageView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongClickListener != null) {
                    onLongClickListener.onLongClick(Image_Attacher.this.imageView);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 1.75 the tapped point becomes the zoom centre; at 1.75 or more the image
                // returns to its fit, centred.
                if (getScale() < MID_SCALE) {
                    setScale(MID_SCALE, e.getX(), e.getY());
                } else {
                    setScale(MIN_SCALE);
                }
                return true;
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /** MATRIX is what the view itself draws with, so it is no choice here. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Setting the current type again changes nothing and keeps the zoom.
        if (scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public Matrix getImageMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Fits the drawable anew (new image or new bounds) and drops the zoom. */
    public void update() {
        updateBaseMatrix();
        // The old zoom and pan are dropped so they are not laid over the new fit.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    public void setScale(float scale) {
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
    }

    private void setScale(float scale, float focusX, float focusY) {
        // setScale replaces the whole supp matrix, so any pan is lost and only the focus point
        // stays in place.
        suppMatrix.setScale(scale, scale, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // suppMatrix only ever holds scale and translation, so the skew term is 0 and this is the
        // X scale, e.g. 1.75 after a double tap.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the events are not consumed and pass on as usual.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // While the image is zoomed the parent may not take the gesture, so panning is not
            // turned into a page swipe.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        } else if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && getScale() < MIN_SCALE) {
            // When the fingers lift, a pinch that left the image smaller than its fit snaps back
            // to the fit, centred.
            setScale(MIN_SCALE);
        }
        scaleDragDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Consuming every event keeps the whole gesture coming here, which both detectors need.
        return true;
    }

    @Override
    public void on_Drag(float dx, float dy) {
        // During a pinch the movement of the focus is not panned; only the scale changes.
        if (scaleDragDetector.is_Scaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = imageView.getParent();
        // At the fitted size checkAndDisplayMatrix undoes the shift anyway, so the parent may take
        // over the drag, for example as a pager swipe.
        if (parent != null && getScale() <= MIN_SCALE) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void on_Fling(float start_X, float start_Y, float velocity_X, float velocity_Y) {
        // The image stops where the finger leaves it.
    }

    @Override
    public void on_Scale(float scale_Factor, float focus_X, float focus_Y) {
        float scale = getScale();
        // Zooming in is refused at 3 or more and zooming out at 0.5 or less; a single step can
        // still pass a bound, e.g. 2.9 × 1.1 ≈ 3.19.
        if ((scale < MAX_SCALE || scale_Factor < 1f) && (scale > MIN_SCALE / 2 || scale_Factor > 1f)) {
            suppMatrix.postScale(scale_Factor, scale_Factor, focus_X, focus_Y);
            checkAndDisplayMatrix();
        }
    }

    private void checkAndDisplayMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the drawable's own bounds through base and supp into view content coordinates,
            // so the rect is where the image is drawn now.
            getImageMatrix().mapRect(rect);
            // The correction goes into suppMatrix, so the clamped pan carries into the next drag
            // or pinch.
            suppMatrix.postTranslate(correction(rect.left, rect.right, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight()),
                    correction(rect.top, rect.bottom, imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom()));
        }
        imageView.setImageMatrix(getImageMatrix());
    }

    /** The shift that centres an image smaller than the view, or closes a gap at one edge. */
    private static float correction(float start, float end, int viewSize) {
        // Example with viewSize 1000: an image spanning 100 to 600 (size 500) shifts by 150 to sit
        // at 250 to 750; one at 50 to 2050 shifts by -50; one at -1500 to 500 shifts by 500 so it
        // ends at the right edge.
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Without a drawable, or before layout, the base stays identity.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        float widthScale = viewWidth / width, heightScale = viewHeight / height;
        switch (scaleType) {
            case CENTER:
                // No scaling: the drawable keeps its intrinsic size, centred, and is cropped if it
                // is larger than the view.
                baseMatrix.postTranslate((viewWidth - width) / 2, (viewHeight - height) / 2);
                break;
            case CENTER_CROP:
                // The larger scale covers both sides: a 500×500 image in a 1000×2000 view gets
                // max(2, 4) = 4, becomes 2000×2000 and shifts by (-500, 0) to crop equally on the
                // left and right.
                float crop = Math.max(widthScale, heightScale);
                baseMatrix.postScale(crop, crop);
                baseMatrix.postTranslate((viewWidth - width * crop) / 2, (viewHeight - height * crop) / 2);
                break;
            case CENTER_INSIDE:
                // Capping at 1 means the image can only shrink: a 400×300 image in a 1000×2000
                // view keeps its size and is centred at (300, 850).
                float inside = Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(inside, inside);
                baseMatrix.postTranslate((viewWidth - width * inside) / 2, (viewHeight - height * inside) / 2);
                break;
            default:
                // MATRIX is never stored, so this branch handles the FIT_ types, with FIT_CENTER
                // as the fallback.
                RectF src = new RectF(0, 0, width, height), dst = new RectF(0, 0, viewWidth, viewHeight);
                baseMatrix.setRectToRect(src, dst, scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        }
    }
}
