/*
 * Custom View that draws one rounded arc and animates it with an endlessly repeating linear
 * ValueAnimator. The animator's update listener recomputes the arc's start and sweep angles, then
 * invalidates the view. onDraw paints the arc at those angles. start() cancels any running
 * animator before making a new one, so at most one runs, and detaching from the window cancels it.
 */
package com.elrotia.user.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.faras.R;

import app.callback.CircularProgressViewListener;

/**
 * Indeterminate circular spinner: an arc that sweeps around the circle while start() runs. The
 * optional CircularProgressViewListener hears the animation's progress and its resets.
 */
public class CustomCircularProgressView extends View {

    /**
     * This is one full turn in milliseconds, and each repeat of the animator is one turn.
     */
    private static final long TURN_DURATION = 1200L;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float startAngle;
    /**
     * This is the sweep before start() runs. It matches the animation's smallest sweep of 30
     * degrees.
     */
    private float sweepAngle = 30f;
    private CircularProgressViewListener callback;

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        arcPaint.setColor(ContextCompat.getColor(context, R.color.color_app_button));
    }

    public void setCallback(CircularProgressViewListener callback) {
        this.callback = callback;
    }

    /**
     * Starts (or restarts) the spinning; it stops by itself when the view leaves the window.
     */
    public void start() {
        // Cancelling first means repeated start() calls never leave two animators writing the
        // angles.
        stopAnimation();
        if (callback != null) {
            callback.onModeChanged(true);
            callback.onAnimationReset();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TURN_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Subtracting 90 puts fraction 0 at the top, because drawArc measures 0 degrees at
                // three o'clock. Fraction 0.5 gives 90, which is the bottom.
                startAngle = 360f * fraction - 90f;
                // The arc grows to 270 degrees in the first half of a turn and shrinks back.
                sweepAngle = 30f + 240f * (fraction < 0.5f ? fraction * 2f : (1f - fraction) * 2f);
                if (callback != null) {
                    // Progress is reported as a percent that runs from 0 to 100 within each turn.
                    callback.onProgressUpdate(fraction * 100f);
                }
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it from
        // being clipped at the view's bounds.
        float inset = arcPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Passing false for useCenter draws an open arc instead of a pie slice.
        canvas.drawArc(bounds, startAngle, sweepAngle, false, arcPaint);
    }
}
