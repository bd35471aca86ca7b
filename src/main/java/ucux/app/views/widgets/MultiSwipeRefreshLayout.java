package ucux.app.views.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * SwipeRefreshLayout whose pull is judged by several children (for example a list and its empty
 * view): it starts only when every visible swipeable child is scrolled to its top. The pull can be
 * switched off for the current gesture with disableManualSwipe.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private View[] mSwipeableChildren;
    private boolean mManualSwipeEnabled = true;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asked instead of the children whether the content can still scroll up. */
    public interface OnChildScrollUpListener {
        boolean canChildScrollUp();
    }

    private OnChildScrollUpListener mChildScrollUpListener;

    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        mChildScrollUpListener = listener;
    }

    public void setSwipeableChildren(View... views) {
        mSwipeableChildren = views;
    }

    public void setSwipeableChildren(int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findViewById(ids[i]);
        }
        mSwipeableChildren = views;
    }

    public void enableManualSwipe() {
        mManualSwipeEnabled = true;
    }

    public void disableManualSwipe() {
        mManualSwipeEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mManualSwipeEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mChildScrollUpListener != null) {
            return mChildScrollUpListener.canChildScrollUp();
        }
        if (mSwipeableChildren != null && mSwipeableChildren.length > 0) {
            for (View view : mSwipeableChildren) {
                if (view != null && view.isShown() && !view.canScrollVertically(-1)) {
                    return false;
                }
            }
            return true;
        }
        return super.canChildScrollUp();
    }
}
