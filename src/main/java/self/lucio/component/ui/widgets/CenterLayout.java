/*
 * FrameLayout that holds exactly one child and, when an aspect ratio is set, sizes that child to
 * the ratio and centers it. fitMode picks between covering the whole layout (CENTER_CROP, the
 * default) and fitting inside it (CENTER_INSIDE). onMeasure sizes the child from the layout's own
 * measured size, and onLayout then centers it, at negative offsets when it is larger. With the
 * ratio left at -1, measurement and layout are plain FrameLayout.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import self.lucio.component.R;

public class CenterLayout extends FrameLayout {
    /**
     * Compared against the integer read from the fitMode attribute.
     */
    private static final int CENTER_CROP = 1;
    private static final int CENTER_INSIDE = 0;
    private int mode = CENTER_CROP;
    private float mAspectRatio = -1;

    public CenterLayout(Context context) {
        this(context, null);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CenterLayout, defStyle, 0);
        mode = typedArray.getInt(R.styleable.CenterLayout_fitMode, CENTER_CROP);
        mAspectRatio = typedArray.getFloat(R.styleable.CenterLayout_aspectRatio, -1f);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Checked once after inflation; onMeasure and onLayout read child 0 and assume it exists.
        if(this.getChildCount() != 1){
            throw new IllegalStateException("only support one child");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout pass fixes this layout's own size and measures the child normally; the
        // ratio branch then measures the child again with exact sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (mAspectRatio != -1 && mAspectRatio > 0) {
            float childWidth;
            float childHeight;
            if(mode == CENTER_INSIDE){
                // Example: a 400x300 layout with ratio 2 gives min(400, 600) by min(300, 200) =
                // 400x200 here, and crop gives max(400, 600) by max(300, 200) = 600x300.
                childWidth = Math.min(width, height * mAspectRatio);
                childHeight = Math.min(height, width / mAspectRatio);
            }else {
                childWidth = Math.max(width, height * mAspectRatio);
                childHeight = Math.max(height, width / mAspectRatio);
            }
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(Math.round(childWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(childHeight), MeasureSpec.EXACTLY));
        }
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Any ratio other than -1 takes this branch, even one onMeasure skipped, and the child is
        // then centered at its FrameLayout measurement.
        if (mAspectRatio != -1) {
            int width = this.getMeasuredWidth();
            int height = this.getMeasuredHeight();
            View child = this.getChildAt(0);
            if (child.getVisibility() != GONE) {
                // A cropped child is larger, so the offset goes negative, e.g. (400 - 600) / 2 =
                // -100, splitting the overflow evenly on both sides.
                int childLeft = (int) ((width - child.getMeasuredWidth()) / 2.0);
                int childTop = (int) ((height - child.getMeasuredHeight()) / 2.0);
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }
}
