/*
 * Holds the badge settings for one host view and draws a dot from them. Each setter stores its
 * value and invalidates the host, whose draw pass then calls draw. show and hide set a flag that
 * draw checks first. The dot's radius is a fixed 4dp, and only its position follows the settings.
 */
package easy.badge.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Where a badge view draws its badge, a small red dot, given by the gravities and margins (in
 * dp); the text size is kept for badges with a count.
 */
public class BadgeConfigHelper {

    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int badgeHorizontalGravity = Gravity.RIGHT;
    private int badgeVerticalGravity = Gravity.TOP;
    private int badgeHorizontalMarginDp = 4;
    private int badgeVerticalMarginDp = 4;
    private int badgeTextSizeSp = 10;
    private int badgeColor = Color.RED;

    private boolean mShow;

    BadgeConfigHelper(View view) {
        mView = view;
    }

    /**
     * Converts value in the given TypedValue unit to pixels using the host's display metrics.
     */
    private float px(int unit, int value) {
        return TypedValue.applyDimension(unit, value, mView.getResources().getDisplayMetrics());
    }

    public int getBadgeHorizontalGravity() { return badgeHorizontalGravity; }

    public void setBadgeHorizontalGravity(int gravity) { badgeHorizontalGravity = gravity; mView.invalidate(); }

    public int getBadgeVerticalGravity() { return badgeVerticalGravity; }

    public void setBadgeVerticalGravity(int gravity) { badgeVerticalGravity = gravity; mView.invalidate(); }

    public int getBadgeHorizontalMarginDp() { return badgeHorizontalMarginDp; }

    public void setBadgeHorizontalMarginDp(int dp) { badgeHorizontalMarginDp = dp; mView.invalidate(); }

    public int getBadgeVerticalMarginDp() { return badgeVerticalMarginDp; }

    public void setBadgeVerticalMarginDp(int dp) { badgeVerticalMarginDp = dp; mView.invalidate(); }

    public int getBadgeTextSizeSp() { return badgeTextSizeSp; }

    public void setBadgeTextSizeSp(int sp) { badgeTextSizeSp = sp; mView.invalidate(); }

    void show() {
        mShow = true;
        mView.invalidate();
    }

    void hide() {
        mShow = false;
        mView.invalidate();
    }

    boolean isShow() {
        return mShow;
    }

    /** Draws the badge, if shown, over the view's content. */
    void draw(Canvas canvas) {
        if (!mShow) return;
        float radius = px(TypedValue.COMPLEX_UNIT_DIP, 4);
        float width = radius * 2;
        float height = radius * 2;
        float hMargin = px(TypedValue.COMPLEX_UNIT_DIP, badgeHorizontalMarginDp);
        float vMargin = px(TypedValue.COMPLEX_UNIT_DIP, badgeVerticalMarginDp);

        // Example at density 2 with the defaults: radius 8px, width 16px, margin 8px; on a
        // 100px-wide view the right branch gives left 100-8-16 = 76, so the centre is at x 84.
        float left;
        // Only LEFT and CENTER_HORIZONTAL are matched exactly; any other horizontal value puts the
        // dot at the right margin.
        if (badgeHorizontalGravity == Gravity.LEFT) left = hMargin;
        else if (badgeHorizontalGravity == Gravity.CENTER_HORIZONTAL) left = (mView.getWidth() - width) / 2;
        else left = mView.getWidth() - hMargin - width;
        float top;
        // Only TOP and BOTTOM are matched; any other value centres the dot vertically and ignores
        // the vertical margin.
        if (badgeVerticalGravity == Gravity.TOP) top = vMargin;
        else if (badgeVerticalGravity == Gravity.BOTTOM) top = mView.getHeight() - vMargin - height;
        else top = (mView.getHeight() - height) / 2;

        mPaint.setColor(badgeColor);
        // left and top are the corner of the dot's bounding square, so radius is added to get the
        // circle's centre.
        canvas.drawCircle(left + radius, top + radius, radius, mPaint);
    }
}
