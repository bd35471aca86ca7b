/*
 * A relative layout that paints a BadgeConfigHelper dot after its children are drawn; show and
 * hide invalidate it.
 */
package easy.badge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout that can draw a badge (a red dot) over its children. */
public class BadgeRelativeLayout extends RelativeLayout {

    private final BadgeConfigHelper mBadge = new BadgeConfigHelper(this);

    public BadgeRelativeLayout(Context context) {
        // Every constructor chains to the three-argument one, so setWillNotDraw always runs.
        this(context, null);
    }

    public BadgeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the flag a ViewGroup sets by default to skip its own drawing.
        setWillNotDraw(false);
    }

    public BadgeConfigHelper getBadgeConfigHelper() {
        return mBadge;
    }

    public void showCirclePointBadge() {
        mBadge.show();
    }

    public void hiddenBadge() {
        mBadge.hide();
    }

    public boolean isBadgeShow() {
        return mBadge.isShow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children are dispatched, so the dot sits above them.
        super.dispatchDraw(canvas);
        mBadge.draw(canvas);
    }
}
