/*
 * A view group that sizes itself to its largest visible child, within the parent's measure spec.
 * It places every visible child centred in its own bounds, so children overlap. Gone children are
 * neither measured nor laid out.
 */
package ucux.live.activity.livepush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对焦框的容器：铺在预览上，对焦指示摆在中间，推流管理器把它移到点击对焦的位置
 */
public class FocusIndicatorRotateLayout extends ViewGroup {

    public FocusIndicatorRotateLayout(Context context) {
        super(context);
    }

    public FocusIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                w = Math.max(w, child.getMeasuredWidth());
                h = Math.max(h, child.getMeasuredHeight());
            }
        }
        // resolveSize keeps the children's size unless the spec is exact or limits it to less.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Centring offset: for example, a width of 1080 and a child of 200 give left 440.
                int left = (r - l - child.getMeasuredWidth()) / 2;
                int top = (b - t - child.getMeasuredHeight()) / 2;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
