/*
 * Draws the underline indicator of a StyleTabLayout as a bar one indicator height tall along its
 * bottom edge, between the layout's current indicator left and right. It prefers a drawable
 * resource tinted with the indicator colour. That drawable is built lazily on first draw and
 * rebuilt each time setIndicatorColor runs, so the tint follows the colour. If the resource lookup
 * returns null, it paints a plain filled rectangle in the indicator colour instead.
 */
package me.tablayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import self.lucio.component.R;

class DefaultSlidingTabStyle extends SlidingTabStyle {
    private final Paint mPaint = new Paint();
    /**
     * Tinted wrapper of the indicator resource; it is null until the first draw or colour change
     * and stays null while the lookup returns null.
     */
    private Drawable mTintIndicatorDrawable;

    public DefaultSlidingTabStyle(StyleTabLayout tabLayout) {
        super(tabLayout);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getIndicatorTop() {
        return getStyleTabLayout().getHeight() - getIndicatorHeight();
    }

    private int getIndicatorBottom() {
        return getStyleTabLayout().getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        final StyleTabLayout mTabLayout = getStyleTabLayout();
        if (mTabLayout != null) {
            // While creation keeps returning null, it is retried on every draw.
            if (mTintIndicatorDrawable == null)
                mTintIndicatorDrawable = createTintIndicatorDrawable();

            if (mTintIndicatorDrawable != null) {
                // Skips drawing for a negative left or an empty span; e.g. left 0 and right 0 draw
                // nothing.
                if (getIndicatorLeft() >= 0 && getIndicatorRight() > getIndicatorLeft()) {
                    mTintIndicatorDrawable.setBounds(getIndicatorLeft(), getIndicatorTop(), getIndicatorRight(), getIndicatorBottom());
                    mTintIndicatorDrawable.draw(canvas);
                }
            } else {
                // The colour is set on each draw because setIndicatorColor may have changed it
                // since the last one.
                mPaint.setColor(getIndicatorColor());
                if (getIndicatorLeft() >= 0 && getIndicatorRight() > getIndicatorLeft()) {
                    canvas.drawRect(getIndicatorLeft(), getIndicatorTop(), getIndicatorRight(),
                            getIndicatorBottom(), mPaint);
                }
            }
        }
    }

    @Override
    protected void setIndicatorColor(int indicatorColor) {
        // The super call must come first so the rebuilt drawable is tinted with the new value read
        // back through getIndicatorColor.
        super.setIndicatorColor(indicatorColor);
        updateTintIndicatorDrawable();
    }

    private void updateTintIndicatorDrawable() {
        mTintIndicatorDrawable = createTintIndicatorDrawable();
    }

    private Drawable createTintIndicatorDrawable() {
        Drawable indicatorDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.skin_home_sel, null);
        if (indicatorDrawable != null) {
            // Wrapping lets DrawableCompat apply the tint across platform versions.
            indicatorDrawable = DrawableCompat.wrap(indicatorDrawable);
            DrawableCompat.setTint(indicatorDrawable, getIndicatorColor());
            return indicatorDrawable;
        }
        return null;
    }
}
