// Stand-in for the swipe-menu list module com.supluo.refreshswip, which no registry serves. One
// list row: the content view, with its menu view beside it on the right; the list drags the
// content left to uncover the menu, and it opens or closes with the list's interpolators.
package com.supluo.refreshswip.swiplistview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class SwipeMenuLayout extends ViewGroup {
    private static final int ANIMATION_MS = 250;

    private final View mContentView;
    private final SwipeMenuView mMenuView;
    private final Interpolator mCloseInterpolator;
    private final Interpolator mOpenInterpolator;
    private int mPosition;
    private int mMenuViewType;
    /** How far the content is moved left, 0 to the menu's width. */
    private int mOffset;
    private boolean mOpen;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView,
                           Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mCloseInterpolator = closeInterpolator;
        mOpenInterpolator = openInterpolator;
        setLayoutParams(new android.widget.AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
        mMenuView.setPosition(position);
    }

    public int getMenuViewType() {
        return mMenuViewType;
    }

    public void setMenuViewType(int viewType) {
        mMenuViewType = viewType;
    }

    public boolean canSwipe() {
        return mMenuView.getMenu().isShowMenu() && mMenuView.getChildCount() > 0;
    }

    public boolean isOpen() {
        return mOpen;
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    /** Follows the finger while the list drags this row. */
    void dragTo(int offset) {
        cancelAnimation();
        setOffset(Math.max(0, Math.min(getMenuWidth(), offset)));
    }

    int getOffset() {
        return mOffset;
    }

    public void smoothOpenMenu() {
        mOpen = true;
        animateTo(getMenuWidth(), mOpenInterpolator);
    }

    public void smoothCloseMenu() {
        mOpen = false;
        animateTo(0, mCloseInterpolator);
    }

    /** Closes at once, as when the row is reused for another item. */
    public void closeMenu() {
        cancelAnimation();
        mOpen = false;
        setOffset(0);
    }

    private void animateTo(int target, Interpolator interpolator) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        if (interpolator != null) {
            mAnimator.setInterpolator(interpolator);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mContentView.layout(-mOffset, 0, width - mOffset, mContentView.getMeasuredHeight());
        mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), b - t);
    }
}
