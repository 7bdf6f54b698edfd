/*
 * The image is drawn through drawMatrix, which starts as a copy of baseMatrix, the fit-and-centre
 * transform that fitImage computes from the drawable and view sizes. Touch events feed a pinch
 * detector and a double-tap detector, and both change the zoom through zoomBy, while one-finger
 * drags move drawMatrix directly. After every change, keepInside corrects the translation so a
 * zoomed image never leaves a gap at its edges. currentScale mirrors the zoom held in drawMatrix,
 * so every recomputation of baseMatrix must go through resetZoom to set both back together.
 */
package com.elrotia.user.mart.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for full-screen pictures: the image is fitted to the view, can be pinch-zoomed
 * between 1x and 4x, dragged while zoomed, and a double tap toggles between fitted and 2.5x.
 * While zoomed in it keeps horizontal drags for itself, so a surrounding pager only turns pages
 * when the image is at its fitted size.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Scales are relative to the fitted image, where 1 means exactly fitted, not relative to the
     * drawable's own pixels.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * baseMatrix holds only the fit transform. drawMatrix holds that transform plus the user's
     * zoom and pan, and it is the one handed to setImageMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * A scratch array that keepInside reuses, so no allocation happens per touch event.
     */
    private final float[] values = new float[9];
    private final PointF lastTouch = new PointF();
    private float currentScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * This is the only constructor, so the view can be created by XML inflation.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX is required: with any other scale type the view ignores the matrix passed to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, not the total zoom,
                // so zoomBy multiplies it onto currentScale. For example, 1.1 at a current scale
                // of 2 gives 2.2.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap at any scale above 1 returns to fitted, and at 1 it zooms to 2.5.
                // Dividing by currentScale turns the target into a factor, for example 1 / 3.2 =
                // 0.3125 when coming back from 3.2.
                float target = currentScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / currentScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Back to the fitted, centred image. */
    public void resetZoom() {
        // Copying baseMatrix drops all zoom and pan, and setting currentScale to 1 keeps the
        // counter in step with the matrix.
        currentScale = 1f;
        drawMatrix.set(baseMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the super constructor (android:src), before this class's fields exist.
        if (baseMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change, such as the first layout or a rotation, refits the image and discards the
        // user's zoom.
        fitImage();
    }

    /** Scales the drawable to fit inside the view and centres it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout, the width and height are 0. A drawable with no intrinsic size reports -1.
        // In both cases the division below would be meaningless, so the matrices are left as they
        // are.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. A 2000x1000 image in a 1080x1920 view gives
        // min(0.54, 1.92) = 0.54, so the image is drawn at 1080x540 and shifted down by (1920 -
        // 540) / 2 = 690.
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
        // Without this call, drawMatrix would keep the previous image's transform.
        resetZoom();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The clamp keeps the scale within 1 to 4. For example, at 3.5 a factor of 1.5 would give
        // 5.25, which is cut to 4, and the factor is then recomputed as 4 / 3.5 ≈ 1.143 so the
        // matrix grows only as far as currentScale says.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentScale * factor));
        factor = newScale / currentScale;
        currentScale = newScale;
        // Scaling around the focus point keeps the spot between the fingers, or under the double
        // tap, fixed on screen.
        drawMatrix.postScale(factor, factor, focusX, focusY);
        // Zooming out around an off-centre point can pull an edge inside the view, and this call
        // shifts the image back.
        keepInside();
        setImageMatrix(drawMatrix);
    }

    /** Stops the zoomed image from being dragged past its edges; a smaller side stays centred. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        drawMatrix.getValues(values);
        // MSCALE_X stands for the whole scale because this class only ever scales both axes
        // equally and never rotates.
        float scale = values[Matrix.MSCALE_X];
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        // Each axis is corrected on its own, so a wide image can be pinned horizontally and
        // centred vertically at the same time.
        float dx = fixTranslation(values[Matrix.MTRANS_X], getWidth(), imageWidth);
        float dy = fixTranslation(values[Matrix.MTRANS_Y], getHeight(), imageHeight);
        drawMatrix.postTranslate(dx, dy);
    }

    /**
     * Returns the shift to add to trans, not the new position. If the content fits, it is centred:
     * with a view of 1080, content of 540 and trans of 100, the shift is 270 - 100 = 170.
     * Otherwise trans must lie between viewSize - contentSize and 0: with a view of 1080 and
     * content of 2160, a trans of -1200 gets +120, and a trans of 50 gets -50.
     */
    private static float fixTranslation(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        float min = viewSize - contentSize;
        if (trans < min) {
            return min - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event and their return values are ignored, so a pinch and a
        // drag can start from the same stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                // Only a zoomed image stops the parent from intercepting. At fitted size, a
                // surrounding pager can still take horizontal swipes.
                getParent().requestDisallowInterceptTouchEvent(currentScale > MIN_SCALE);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag is skipped while a pinch is in progress, because the pinch already moves
                // the image around its focus point.
                if (currentScale > MIN_SCALE && !scaleDetector.isInProgress()) {
                    drawMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    keepInside();
                    setImageMatrix(drawMatrix);
                }
                // The position is stored on every move, even when nothing is dragged, so the first
                // drag after a pinch starts from the current finger position instead of jumping.
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the parent on up or cancel keeps it from staying blocked after the
                // gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DOWN, is what makes the view receive the rest of
        // the gesture's events.
        return true;
    }
}
