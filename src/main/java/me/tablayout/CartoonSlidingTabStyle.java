/*
 * Paints the selected-tab highlight. It first draws a full-width strip along the bottom in the
 * indicator colour, then a rounded rectangle behind the selected tab, filled with the selected
 * background colour and outlined in the indicator colour. All geometry comes from the owning
 * StyleTabLayout through the base class. Each draw therefore reads the current indicator bounds
 * and the selected tab's padding and top.
 */
package me.tablayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import ucux.lib.util.ViewUtil;

class CartoonSlidingTabStyle extends SlidingTabStyle {
    /**
     * Radius in dp; getTabRadius converts it to pixels with the layout's resources on every call.
     */
    private final int TAB_RADIUS = 8; /*dp*/
    private Paint mPaint = new Paint();
    CartoonSlidingTabStyle(StyleTabLayout tabLayout) {
        super(tabLayout);
        mPaint.setAntiAlias(true);
    }

    private View getSelectedTab() {
        return getStyleTabLayout().getSelectedTab();
    }

    private int getTabPaddingLeft() {
        return getSelectedTab().getPaddingLeft();
    }

    private int getTabPaddingRight() {
        return getSelectedTab().getPaddingRight();
    }

    @Override
    public void draw(Canvas canvas) {
        final StyleTabLayout mTabLayout = getStyleTabLayout();
        if (mTabLayout != null) {
            // The stroke width equals the indicator height, so the outline drawn below is as thick
            // as the bottom strip.
            mPaint.setStrokeWidth(getIndicatorHeight());
            // draw with FILL style to get a solid color for the background
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getIndicatorColor());
            canvas.drawRect(0, getTabLayoutHeight() - getIndicatorHeight(), getTabLayoutWidth(), getTabLayoutHeight(), mPaint);
            // The rectangle is inset by the selected tab's horizontal padding and starts one
            // indicator height below the tab's top. It reaches one radius below the layout's
            // bottom, so only its top corners show rounded; e.g. height 48 px and radius 8 px put
            // its bottom at 56.
            final RectF rect = new RectF(getIndicatorLeft() + getTabPaddingLeft(), getSelectedTab().getTop() + getIndicatorHeight(),
                    getIndicatorRight() - getTabPaddingRight(), getTabLayoutHeight() + getTabRadius());
            // The fill is drawn first and the stroke second on the same rectangle, so the outline
            // lies on top of the fill.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getTabSelectedBackgroundColor());
            canvas.drawRoundRect(rect, getTabRadius(), getTabRadius(), mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(getIndicatorColor());
            canvas.drawRoundRect(rect, getTabRadius(), getTabRadius(), mPaint);
        }
    }

    private int getTabRadius() {
        return ViewUtil.dpToPx(getResources(), TAB_RADIUS);
    }
}
