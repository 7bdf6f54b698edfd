/*
 * Draws a square wheel of equal slices, all turned together by wheelAngle, under a fixed triangle
 * pointer. setData fills options and a same-sized pictures list that Glide fills in later, and
 * onDraw reads both on every frame. rotateTo runs a ValueAnimator that writes wheelAngle each
 * frame and reports the target slice only on a normal end. Drags change wheelAngle directly, but
 * only while no spin runs. Between spins and drags wheelAngle stays within 0 to 360 degrees.
 */
package com.elrotia.user.spinningwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import model.LotteryOption;

/**
 * Prize wheel. Each LotteryOption is one equal slice in its own colour, labelled with its value
 * text (or title), or with its picture once loaded. rotateTo(index) spins the wheel the set
 * number of rounds and stops with that slice under the pointer at the top, then tells the
 * LuckyRoundItemSelectedListener. While touch is enabled the wheel can also be turned by hand.
 */
public class LuckyWheelView extends View {

    /**
     * Told when a spin started by rotateTo has stopped; index is the slice under the pointer.
     */
    public interface LuckyRoundItemSelectedListener {
        /**
         * Not called when the spin is cancelled by a newer rotateTo or by the view leaving its
         * window.
         */
        void onLuckyRoundItemSelected(int index);
    }

    /**
     * Milliseconds of animation per full turn, so a 5-round spin lasts 5 × 280 = 1400 ms.
     */
    private static final long DURATION_PER_ROUND = 280L;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelBounds = new RectF();
    private final Path pointerPath = new Path();

    private final List<LotteryOption> options = new ArrayList<>();
    /**
     * Entry i holds slice i's loaded bitmap, or null while it is missing, in which case onDraw
     * draws the text label.
     */
    private final List<Bitmap> pictures = new ArrayList<>();
    private int rounds = 5;
    /**
     * Clockwise rotation in degrees, applied to the whole wheel around its centre; it exceeds 360
     * only while a spin animates.
     */
    private float wheelAngle;
    private boolean touchEnabled = true;
    /**
     * True from the start of a spin until its end callback; while set, touches are refused.
     */
    private boolean spinning;
    private float lastTouchAngle;
    private ValueAnimator spinAnimator;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        pointerPaint.setColor(Color.RED);
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Replaces the slices. Pictures of options with an imageUrl are loaded in the background and
     * drawn when they arrive.
     */
    public void setData(List<LotteryOption> data) {
        options.clear();
        pictures.clear();
        if (data != null) {
            options.addAll(data);
        }
        // Each null slot is added before loadPicture runs, so a bitmap that Glide delivers at
        // once, for example from its memory cache, already finds its slot.
        for (int i = 0; i < options.size(); i++) {
            pictures.add(null);
            loadPicture(i, options.get(i).imageUrl);
        }
        invalidate();
    }

    /** Full turns made before the wheel stops. */
    public void setRound(int rounds) {
        this.rounds = Math.max(0, rounds);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Spins to the slice at index (an index outside the slices is reduced modulo their number).
     */
    public void rotateTo(final int index) {
        if (options.isEmpty()) {
            return;
        }
        // Wraps any index into 0 to count-1: with 8 slices, -1 gives ((-1 % 8) + 8) % 8 = 7, and
        // 10 gives 2.
        final int target = ((index % options.size()) + options.size()) % options.size();
        // Cancelling runs the old animator's end callback, which sets spinning to false and skips
        // the listener. It happens before spinning is set true below, so the flag stays true for
        // the new spin.
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        float sweep = 360f / options.size();
        // Slice i is drawn from -90 + i * sweep; its middle is under the top pointer when the
        // wheel is turned by -(i + 0.5) * sweep.
        float stopAngle = normalize(-(target + 0.5f) * sweep);
        float start = normalize(wheelAngle);
        // Whole turns never change the stopping slice. Start is below 360, so with 1 or more
        // rounds end is already past it and the check only matters for rounds 0: start 300 and
        // stop 225 give end 585, a 285-degree forward turn.
        float end = stopAngle + 360f * rounds;
        if (end <= start) {
            end += 360f;
        }
        spinning = true;
        spinAnimator = ValueAnimator.ofFloat(start, end);
        // At least one round's time, so a 0-round spin still lasts 280 ms.
        spinAnimator.setDuration(DURATION_PER_ROUND * Math.max(1, rounds));
        spinAnimator.setInterpolator(new DecelerateInterpolator(2f));
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wheelAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            // Each rotateTo builds a fresh listener, so cancelling one spin cannot silence the
            // next.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                // Folds the end value back below 360 (2025 becomes 225), so the next spin or drag
                // starts from a single-turn angle.
                wheelAngle = normalize(wheelAngle);
                if (!cancelled && listener != null) {
                    listener.onLuckyRoundItemSelected(target);
                }
            }
        });
        spinAnimator.start();
    }

    /**
     * Java's % keeps the sign of the dividend, so -135 % 360 is -135, which is raised to 225; 725
     * becomes 5.
     */
    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    private void loadPicture(final int index, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The captured option lets a result that arrives after setData has replaced the list be
        // dropped, since its index may then be out of range or hold another option.
        final LotteryOption option = options.get(index);
        try {
            Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (index < pictures.size() && options.get(index) == option) {
                        pictures.set(index, resource);
                        invalidate();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide calls this when it releases the bitmap; the slot goes back to null, so
                    // onDraw shows the label again instead of the released bitmap.
                    if (index < pictures.size() && options.get(index) == option) {
                        pictures.set(index, null);
                    }
                }
            });
        } catch (RuntimeException e) {
            // A picture that cannot be loaded leaves the slice with its text.
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view on its smaller side; if one side measured 0, the larger side is used,
        // so 1080 by 0 becomes 1080 by 1080.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The pointer's room comes out of the radius: at size 700, pointerSize is 50 and radius is
        // 300.
        float pointerSize = size / 14f;
        float radius = size / 2f - pointerSize;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        wheelBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        int count = options.size();
        if (count > 0) {
            float sweep = 360f / count;
            canvas.save();
            // The restore after the loop keeps the pointer, drawn later, unrotated.
            canvas.rotate(wheelAngle, cx, cy);
            for (int i = 0; i < count; i++) {
                LotteryOption option = options.get(i);
                float startAngle = -90f + i * sweep;
                slicePaint.setColor(option.color);
                canvas.drawArc(wheelBounds, startAngle, sweep, true, slicePaint);

                double middle = Math.toRadians(startAngle + sweep / 2f);
                // Labels sit at 65% of the radius along the slice's middle. A picture is a square
                // of side radius/3, e.g. 100 px centred 195 px out when the radius is 300.
                float labelX = cx + (float) (Math.cos(middle) * radius * 0.65f);
                float labelY = cy + (float) (Math.sin(middle) * radius * 0.65f);
                Bitmap picture = i < pictures.size() ? pictures.get(i) : null;
                if (picture != null) {
                    float half = radius / 6f;
                    canvas.drawBitmap(picture, null, new RectF(labelX - half, labelY - half, labelX + half, labelY + half), null);
                } else {
                    String label = !TextUtils.isEmpty(option.valueText) ? option.valueText : option.title;
                    if (!TextUtils.isEmpty(label)) {
                        canvas.save();
                        // Turning by the middle angle plus 90 degrees lays the text across the
                        // slice with its top facing outward; the top slice (middle -90) gets 0 and
                        // stays upright.
                        canvas.rotate(startAngle + sweep / 2f + 90f, labelX, labelY);
                        // ascent is negative, so subtracting half of descent + ascent moves the
                        // baseline down and centres the text vertically on labelY.
                        canvas.drawText(label, labelX, labelY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                        canvas.restore();
                    }
                }
            }
            canvas.restore();
        }

        // Fixed pointer at the top, pointing down into the wheel.
        pointerPath.reset();
        // The base lies on the view's top edge, since cy - radius - pointerSize is 0 for a square
        // view; the tip sits half a pointer size inside the rim.
        pointerPath.moveTo(cx - pointerSize / 2f, cy - radius - pointerSize);
        pointerPath.lineTo(cx + pointerSize / 2f, cy - radius - pointerSize);
        pointerPath.lineTo(cx, cy - radius + pointerSize / 2f);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }

    /**
     * A finger drag turns the wheel by hand while touch is enabled and no spin is running; it
     * selects nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false, including on ACTION_DOWN, leaves the rest of that gesture to other
        // views.
        if (!touchEnabled || spinning || options.isEmpty()) {
            return false;
        }
        // Angle is measured clockwise like the canvas rotation, because y grows downward; the
        // range is -180 to 180.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = angle;
                return true;
            case MotionEvent.ACTION_MOVE:
                // normalize also absorbs the jump across ±180: with the wheel at 10, last 179 and
                // now -179, the sum is -348, normalized to 12, a 2-degree turn.
                wheelAngle = normalize(wheelAngle + angle - lastTouchAngle);
                lastTouchAngle = angle;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Click listeners and accessibility see the finished drag as a click; no slice is
                // selected.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends a running spin; its end callback then clears spinning without telling the listener.
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
