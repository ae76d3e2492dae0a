/*
 * Pinch-zoom and drag image view built on one Matrix that maps drawable pixels to view pixels.
 * fitImage sets the matrix to the largest scale showing the whole image. Pinches multiply the
 * scale around the fingers, and drags translate the image while it is zoomed. Every change ends in
 * keepOnScreen, which shifts the image against the view edges and hands the matrix to the view.
 * getZoomedRect inverts the matrix to report the visible part to callers.
 */
package com.peldabex.home;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms with a pinch (1x to 4x) and drags a zoomed
 * image, keeping it on screen.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    /**
     * Zoom measured against the fitted scale, kept between 1 and MAX_ZOOM, and set to exactly 1 by
     * fitImage.
     */
    private float currentZoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchImageViewListener;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is applied to the zoom and the result clamped, and only the ratio is
                // posted: at zoom 3 with factor 2, 6 clamps to 4 and the matrix scales by 4/3
                // around the pinch focus.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                matrix.postScale(zoom / currentZoom, zoom / currentZoom, detector.getFocusX(), detector.getFocusY());
                currentZoom = zoom;
                keepOnScreen();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // Shows the whole image centred, at zoom 1
    private void fitImage() {
        Drawable drawable = getDrawable();
        // matrix is still null if the ImageView constructor calls setImageDrawable, since field
        // initialisers run after it; before layout the width is 0, and onSizeChanged fits the
        // image again later.
        if (matrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        // Example: a 2160x1080 image in a 1080x1920 view gives min(0.5, 1.78) = 0.5, and
        // keepOnScreen then moves it down by (1920 - 540) / 2 = 690 to centre it.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        currentZoom = 1f;
        keepOnScreen();
    }

    private void keepOnScreen() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    // centres an image smaller than the view, else closes any gap at its edges
    private static float offset(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            // Example: an image spanning 100 to 600 in a 1000 view moves by 250 - 100 = 150, to
            // 250..750.
            return (viewSize - (end - start)) / 2 - start;
        }
        // When larger than the view, a left edge at 50 moves by -50, a right edge at 800 in a 1000
        // view moves by 200, and an image covering the view stays put.
        return start > 0 ? -start : (end < viewSize ? viewSize - end : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event so it can track pinches; a move drags only when no pinch
        // is running and the image is zoomed.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && isZoomed()) {
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            keepOnScreen();
        }
        // last is updated on every event, touch-down included, so the first drag step is measured
        // from where the finger landed.
        last.set(event.getX(), event.getY());
        if (touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
        return true;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        // Exact comparison holds because currentZoom reaches 1 only by assignment or by the clamp,
        // never by arithmetic.
        return currentZoom != 1f;
    }

    /**
     * The part of the image on screen, as fractions (0 to 1) of its width and height.
     */
    public RectF getZoomedRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        Matrix inverse = new Matrix();
        if (drawable == null || !matrix.invert(inverse)) {
            return new RectF(0, 0, 1, 1);
        }
        // Example: a 1000x1000 image fitted at scale 1 in a 1000x1000 view and zoomed 2x about its
        // centre maps back to 250..750, returned as 0.25..0.75.
        inverse.mapRect(rect);
        float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        return new RectF(Math.max(0, rect.left / w), Math.max(0, rect.top / h), Math.min(1, rect.right / w), Math.min(1, rect.bottom / h));
    }

    /**
     * The centre of the part of the image on screen, as fractions of its width and height.
     */
    public PointF getScrollPosition() {
        RectF rect = getZoomedRect();
        return new PointF(rect.centerX(), rect.centerY());
    }
}
