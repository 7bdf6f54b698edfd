/*
 * Lays out its children as wrapping rows and reports taps on them to one listener, with the
 * child's index. onMeasure and onLayout walk the visible children in the same order with the same
 * wrap rule, so the positions placed match the size measured. GONE children take no room but still
 * count in indices. Every child added gets a click listener through onViewAdded, and margins come
 * from MarginLayoutParams, which the four params overrides give every child.
 */
package com.elrotia.user.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout of tag views: children are laid out left to right and wrap to a new line when the
 * row is full. A tap on a tag is reported with the tag's view and its index; whether a tag looks
 * chosen is its selected state, set by the owner through setTagSelected.
 */
public class TagView extends ViewGroup {

    /**
     * Told when the tag at position (its index among the children) is tapped.
     */
    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    private OnTagClickListener onTagClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also rebinds the existing children; each bind replaces whatever click listener a child had,
     * so tags cannot keep their own.
     */
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i));
        }
    }

    /**
     * A null tag is ignored and the other tags keep their state; for a single choice, call
     * clearSelections first.
     */
    public void setTagSelected(View tag, boolean selected) {
        if (tag != null) {
            tag.setSelected(selected);
        }
    }

    /** Every tag goes back to not chosen. */
    public void clearSelections() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        bindClick(child);
    }

    private void bindClick(final View child) {
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    // The index is looked up at tap time, not when bound, so it stays right after
                    // children are added or removed.
                    onTagClickListener.onTagClick(v, indexOfChild(v));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only if the row already holds something, so a child wider than the row
            // sits alone on its own line instead of leaving an empty one; under UNSPECIFIED
            // nothing wraps. E.g. maxWidth 300 and children 120/120/120 wide, 40/50/40 high: the
            // rows hold 240 then 120, giving width 240 and height 50 + 40 = 90 before padding.
            if (!unbounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // resolveSize lets an EXACTLY spec override the content size and an AT_MOST spec cap it.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, with x > paddingLeft doing the job that
        // lineWidth > 0 does in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot; the slot itself advances by the width plus
            // both margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams), so the MarginLayoutParams casts above do not fail.
        return p instanceof MarginLayoutParams;
    }
}
