// Stand-in for the pull-to-refresh list module com.supluo.refreshswip, which no registry serves.
// A vertical box: a header line, the refreshable view, a footer line. Pulling down at the top past
// the header's full height refreshes (onPullDownToRefresh), pulling up at the end loads more
// (onPullUpToRefresh) while there is more data; each lasts until its *Complete call.
package com.supluo.refreshswip.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    private static final float DRAG_RATE = 0.5f;

    private final TextView mHeader;
    private final TextView mFooter;
    private final T mRefreshableView;
    private final int mThreshold;
    private final int mTouchSlop;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = true;
    private boolean mHasMoreData = true;
    private int mState = IDLE;
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = line(context, "下拉可以刷新");
        mFooter = line(context, "上拉加载更多");
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView line(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The view is scrolled to its top, so a pull down shows the header. */
    protected abstract boolean isReadyForPullDown();

    /** The view is scrolled to its end, so a pull up shows the footer. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mFooter.setText(hasMoreData ? "上拉加载更多" : "没有更多数据了");
        setLineHeight(mFooter, hasMoreData ? 0 : mThreshold);
    }

    /** Starts a pull-down refresh after {@code delayMillis}, as if the user had pulled. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == IDLE || mState == PULL_DOWN) {
                    startRefreshing();
                }
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (mState == REFRESHING) {
            mState = IDLE;
            mHeader.setText("下拉可以刷新");
            setLineHeight(mHeader, 0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (mState == LOADING) {
            mState = IDLE;
            mFooter.setText(mHasMoreData ? "上拉加载更多" : "没有更多数据了");
            setLineHeight(mFooter, mHasMoreData ? 0 : mThreshold);
        }
    }

    private void setLineHeight(View line, int height) {
        LayoutParams lp = (LayoutParams) line.getLayoutParams();
        lp.height = height;
        line.setLayoutParams(lp);
    }

    private void startRefreshing() {
        mState = REFRESHING;
        mHeader.setText("正在刷新...");
        setLineHeight(mHeader, mThreshold);
        if (mListener != null) {
            mListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        mState = LOADING;
        mFooter.setText("正在加载...");
        setLineHeight(mFooter, mThreshold);
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
    }

    private boolean canLoad() {
        return mPullLoadEnabled && mHasMoreData;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
                    mState = PULL_DOWN;
                    return true;
                }
                if (dy < -mTouchSlop && canLoad() && isReadyForPullUp()) {
                    mState = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != PULL_DOWN && mState != PULL_UP) {
            return super.onTouchEvent(ev);
        }
        int pulled = (int) (Math.abs(ev.getY() - mDownY) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == PULL_DOWN) {
                    mHeader.setText(pulled >= mThreshold ? "释放立即刷新" : "下拉可以刷新");
                    setLineHeight(mHeader, Math.max(0, ev.getY() > mDownY ? pulled : 0));
                } else {
                    mFooter.setText(pulled >= mThreshold ? "释放立即加载" : "上拉加载更多");
                    setLineHeight(mFooter, Math.max(0, ev.getY() < mDownY ? pulled : 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mThreshold;
                if (mState == PULL_DOWN && far && ev.getY() > mDownY) {
                    startRefreshing();
                } else if (mState == PULL_UP && far && ev.getY() < mDownY) {
                    startLoading();
                } else {
                    mState = IDLE;
                    setLineHeight(mHeader, 0);
                    setLineHeight(mFooter, mHasMoreData ? 0 : mThreshold);
                }
                return true;
        }
        return true;
    }
}
