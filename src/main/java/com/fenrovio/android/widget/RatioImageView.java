package com.fenrovio.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView kept at a fixed ratio (height over width). Mode 1, the default, sizes the height from
 * the measured width; mode 0 sizes the width from the measured height.
 */
public class RatioImageView extends AppCompatImageView {

    public static final int MODE_WIDTH_FROM_HEIGHT = 0;
    public static final int MODE_HEIGHT_FROM_WIDTH = 1;

    private int mMode = MODE_HEIGHT_FROM_WIDTH;
    private float mRatio = 0f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        mMode = mode;
        requestLayout();
    }

    /** Height over width; 0 keeps the ImageView's own measuring. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio <= 0f) return;
        if (mMode == MODE_WIDTH_FROM_HEIGHT) {
            int h = getMeasuredHeight();
            setMeasuredDimension((int) (h / mRatio), h);
        } else {
            int w = getMeasuredWidth();
            setMeasuredDimension(w, (int) (w * mRatio));
        }
    }
}
