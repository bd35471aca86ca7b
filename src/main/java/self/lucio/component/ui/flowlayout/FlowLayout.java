/*
 * Measures and places children in rows: onMeasure walks the visible children once to find the
 * widest row and the summed row heights, and onLayout repeats the same greedy line breaking
 * against the final width before placing each child. A row breaks only when it already holds
 * something and the next child's width plus margins would pass the usable width, so a child wider
 * than the row still gets a row of its own. Rows stack with no gap between them.
 */
package self.lucio.component.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 * Children keep their margins; inside a line each child is placed by the vertical part of its
 * LayoutParams.gravity (top by default).
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every child goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole width, with nothing counted as used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // E.g. usable width 100 and children 60 and 50 wide: 60 + 50 passes 100, so the first
            // line closes at 60 and the 50 starts a second line.
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Closes the last line, which the loop never breaks off.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in the layout's own coordinates, matching x, which starts at the left
        // padding.
        int maxRight = r - l - getPaddingRight();
        int count = getChildCount();
        int lineStart = 0;
        int top = getPaddingTop();
        while (lineStart < count) {
            // find the children of this line and its height
            int x = getPaddingLeft();
            int lineHeight = 0;
            // GONE children are skipped but still fall inside [lineStart, lineEnd), so the second
            // pass skips them again.
            int lineEnd = lineStart;
            for (; lineEnd < count; lineEnd++) {
                View child = getChildAt(lineEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                // Same test as in onMeasure: the first child of a line is always taken, however
                // wide.
                if (x > getPaddingLeft() && x + w > maxRight) {
                    break;
                }
                x += w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            x = getPaddingLeft();
            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                int offset;
                switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                        offset = (lineHeight - h) / 2;
                        break;
                    case Gravity.BOTTOM:
                        offset = lineHeight - h;
                        break;
                    default:
                        offset = 0;
                        break;
                }
                int left = x + lp.leftMargin;
                int childTop = top + offset + lp.topMargin;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // The next line starts right below the tallest child of this one.
            top += lineHeight;
            lineStart = lineEnd;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params make the ViewGroup convert them through generateLayoutParams, so onMeasure
        // and onLayout can always cast to LayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Margins are copied from MarginLayoutParams sources; gravity starts as NO_GRAVITY in either
     * case.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * NO_GRAVITY carries no vertical bits, so the child sits at the top of its line.
         */
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
