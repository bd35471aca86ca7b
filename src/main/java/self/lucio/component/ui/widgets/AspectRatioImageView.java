/*
 * Image view that derives one side from the other using an aspect ratio (width divided by height).
 * The ratio comes first from the aspectRatio XML attribute or setAspectRatio and otherwise from
 * the drawable's intrinsic size. It is applied only when exactly one measure spec is EXACTLY; in
 * other cases the view takes the drawable's intrinsic size or falls back to normal ImageView
 * measurement.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import self.lucio.component.R;

public class AspectRatioImageView extends AppCompatImageView {
    /**
     * -1 means no ratio set; onMeasure ignores any value at or below zero.
     */
    private float mUserSettingAspectRatio = -1;
    /**
     * Updated only when the drawable reports a positive size, so a drawable without one keeps the
     * ratio from the previous drawable.
     */
    private float mDrawableAspectRatio = -1;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        mUserSettingAspectRatio = typedArray.getFloat(
                R.styleable.AspectRatioImageView_aspectRatio, -1.0f);

        typedArray.recycle();
    }

    /**
     * Requests a new layout only when the value actually changes.
     */
    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio != mUserSettingAspectRatio) {
            mUserSettingAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (getDrawable() != null) {
            int dWidth = getDrawable().getIntrinsicWidth();
            int dHeight = getDrawable().getIntrinsicHeight();

            // Drawables such as plain colors report -1 for intrinsic size, and a zero height would
            // divide by zero, so both are skipped.
            if (dHeight > 0 && dWidth > 0) { // exception : dHeight = 0
                mDrawableAspectRatio = (float)dWidth / dHeight;
            }
        }

        // Example: an exact width of 300 with ratio 1.5 gives height 300 / 1.5 = 200; the int cast
        // drops any fraction.
        if ((mUserSettingAspectRatio > 0) && (widthMode == MeasureSpec.EXACTLY) && (heightMode != MeasureSpec.EXACTLY)) {
            setMeasuredDimension(width, (int) (width / mUserSettingAspectRatio));
        } else if ((mUserSettingAspectRatio > 0) && (widthMode != MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
            // Example: an exact height of 200 with ratio 1.5 gives width 200 * 1.5 = 300.
            setMeasuredDimension((int) (height * mUserSettingAspectRatio), height);

        } else if ((mDrawableAspectRatio > 0) && (widthMode == MeasureSpec.EXACTLY) && (heightMode != MeasureSpec.EXACTLY)) {
            setMeasuredDimension(width, (int) (width / mDrawableAspectRatio));
        } else if ((mDrawableAspectRatio > 0) && (widthMode != MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
            setMeasuredDimension((int) (height * mDrawableAspectRatio), height);
        } else if (getDrawable() != null && !(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)
                && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0) {
            // With neither side exact, the drawable's intrinsic pixels are used as they are,
            // without applying an AT_MOST limit from the parent.
            setMeasuredDimension(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
