package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose content (the last child) slides left to uncover a menu (the first child, laid
 * at the right edge). A horizontal drag opens or closes it; the delegate hears when it starts
 * opening, opened, closed and was touched, so a list keeps at most one row open.
 */
public class LuoSwipeItemLayout extends FrameLayout {

    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(LuoSwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(LuoSwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(LuoSwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutTouch(LuoSwipeItemLayout swipeItemLayout);
    }

    private BGASwipeItemLayoutDelegate mDelegate;
    private boolean mCloseWhenOpenClick = true;
    private boolean mOpened;
    private float mDownX;
    private float mStartTranslation;
    private boolean mDragging;
    private final int mTouchSlop;

    public LuoSwipeItemLayout(Context context) {
        this(context, null);
    }

    public LuoSwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setCloseWhenOpenClick(boolean closeWhenOpenClick) {
        mCloseWhenOpenClick = closeWhenOpenClick;
    }

    public boolean isOpened() {
        return mOpened;
    }

    private View topView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        View menu = getChildCount() > 1 ? getChildAt(0) : null;
        return menu == null || menu.getVisibility() == GONE ? 0 : menu.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            int w = menu.getMeasuredWidth();
            menu.layout(getWidth() - w, 0, getWidth(), menu.getMeasuredHeight());
        }
    }

    public void open() {
        slideTo(-menuWidth(), false);
    }

    public void close() {
        slideTo(0, false);
    }

    public void closeWithAnim() {
        slideTo(0, true);
    }

    private void slideTo(float x, boolean anim) {
        View top = topView();
        if (top == null) return;
        if (anim) top.animate().translationX(x).setDuration(200).start();
        else top.setTranslationX(x);
        boolean opened = x != 0;
        if (opened != mOpened) {
            mOpened = opened;
            if (mDelegate != null) {
                if (opened) mDelegate.onBGASwipeItemLayoutOpened(this);
                else mDelegate.onBGASwipeItemLayoutClosed(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                View top = topView();
                mStartTranslation = top == null ? 0 : top.getTranslationX();
                if (mDelegate != null) mDelegate.onBGASwipeItemLayoutTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop && menuWidth() > 0) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!mOpened && mDelegate != null) mDelegate.onBGASwipeItemLayoutStartOpen(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row only closes it.
                if (mOpened && mCloseWhenOpenClick && ev.getX() < getWidth() - menuWidth()) {
                    closeWithAnim();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topView();
        if (top == null) return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mStartTranslation = top.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    float x = Math.max(-menuWidth(), Math.min(0, mStartTranslation + ev.getX() - mDownX));
                    top.setTranslationX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (-top.getTranslationX() > menuWidth() / 2f) slideTo(-menuWidth(), true);
                    else slideTo(0, true);
                    return true;
                }
                if (ev.getAction() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
