/*
 * A ListView that adds an inflated footer, wrapped in a LoadMoreLayout, and treats the footer's
 * state as the only record of paging: has more data, loading, no more data or loaded error.
 * initView registers the view as its own scroll listener, and any listener the caller supplies
 * gets every scroll callback forwarded after the view's own check. When a scroll goes idle or
 * flings with the last row in view, it calls the footer's startLoading. Callers report the result
 * through onLoadMoreCompleted or onLoadMoreError, which set the state that gates the next trigger.
 */
package ms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener
{

    /**
     * Overrides the base setter so this view stays the real listener; the given listener only
     * receives forwarded calls, and null stops forwarding.
     */
    public void setOnScrollListener(OnScrollListener listener)
    {
        mScrollListener = listener;
    }

    public interface LoadMoreListener
    {
        void onLoadMore();
    }

    private LoadMoreLayout mLoadMoreLayout;

    private OnScrollListener mScrollListener;

    /**
     * When false, scrolling never starts a load, but callbacks are still forwarded.
     */
    private boolean mScrollEnable = true;

    public void setScrollEnable(boolean isEnable)
    {
        mScrollEnable = isEnable;
    }

    public void onLoadMoreError()
    {
        mLoadMoreLayout.setState(LoadMoreLayout.State.LOADED_ERROR);
    }

    public boolean isError()
    {
        return mLoadMoreLayout.getState() == LoadMoreLayout.State.LOADED_ERROR;
    }

    /**
     * true restores HAS_MORE_DATA, which also clears an error state, so later scrolls can trigger
     * again; false sets NO_MORE_DATA, which blocks loading until this is called with true.
     */
    public void onLoadMoreCompleted(boolean hasMore)
    {
        setHasMoreData(hasMore);
    }

    public LoadMoreListView(Context context)
    {
        super(context);

        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context)
    {
        View footer = View.inflate(context, ucux.lib.R.layout.layout_load_more_footer, null);

        mLoadMoreLayout = new LoadMoreLayout(footer);

        addFooterView(mLoadMoreLayout.getView());

        // The base setter is called directly because this class's override only stores the
        // listener and would not register this view.
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        Log.e("onScrollStateChanged", "scrollState:" + scrollState);

        // Loading is triggered only on idle or fling, never on touch scroll, and is skipped while
        // a load is running or once no more data or an error state is set.
        if (mScrollEnable
                && hasMoreData()
                && !isError()
                && mLoadMoreLayout.getState() != LoadMoreLayout.State.LOADING
                && (scrollState == SCROLL_STATE_IDLE|| scrollState == SCROLL_STATE_FLING))
        {
            boolean isLastVisible = isLastItemVisible();

            if (isLastVisible)
            {
                mLoadMoreLayout.startLoading();
            }
        }

        if (mScrollListener != null)
        {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        Log.e("onScrollStateChanged", "firstVisibleItem:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount
                + " totalItemCount" + totalItemCount);

        if (mScrollListener != null)
        {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener)
    {
        mLoadMoreLayout.setLoadMoreListener(loadMoreListener);
    }

    private boolean hasMoreData()
    {
        return mLoadMoreLayout.getState() != LoadMoreLayout.State.NO_MORE_DATA;
    }

    private void setHasMoreData(boolean hasMoreData)
    {
        mLoadMoreLayout.setState(hasMoreData ? LoadMoreLayout.State.HAS_MORE_DATA : LoadMoreLayout.State.NO_MORE_DATA);
    }

    /**
     * A null or empty adapter counts as the end, so an empty list can still trigger a load.
     */
    private boolean isLastItemVisible()
    {
        boolean isLastVisible = false;

        final Adapter adapter = getAdapter();

        if (null == adapter || adapter.isEmpty())
        {
            // an empty list counts as scrolled to the end
            isLastVisible = true;
        }
        else
        {
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = getLastVisiblePosition();
            // Accepts the final position or the one before it; with a count of 11,
            // lastItemPosition is 10, so 9 or 10 passes.
            if (lastVisiblePosition >= lastItemPosition - 1)
            {
                // getChildAt counts from the first visible child, so the position is converted;
                // with first visible 5 and last visible 9 the index is 4. The min keeps it within
                // the attached children.
                final int childIndex = lastVisiblePosition - getFirstVisiblePosition();
                final int childCount = getChildCount();
                final int index = Math.min(childIndex, childCount - 1);
                final View lastVisibleChild = getChildAt(index);
                if (lastVisibleChild != null)
                {
                    // True only when that child's bottom edge is not below getBottom().
                    isLastVisible = lastVisibleChild.getBottom() <= getBottom();
                }
            }
        }

        return isLastVisible;
    }
}
