/*
 * An image view that hands its red-dot badge to a BadgeConfigHelper, whose show and hide
 * invalidate this view so the next onDraw paints or leaves out the dot.
 */
package easy.badge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** ImageView that can draw a badge (a red dot) over its image. */
public class BadgeImageView extends AppCompatImageView {

    /**
     * Created with this view as host, so the helper's setters redraw this image.
     */
    private final BadgeConfigHelper mBadge = new BadgeConfigHelper(this);

    public BadgeImageView(Context context) {
        super(context);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so the dot lies over the image.
        mBadge.draw(canvas);
    }
}
