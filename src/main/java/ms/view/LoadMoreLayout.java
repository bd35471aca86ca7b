/*
 * Drives a load-more footer view through a small state machine. setState records the previous
 * state and, only on an actual change, updates the hint text, spinner and footer visibility for
 * the new state. NONE has no branch, so the views keep whatever they last showed. Tapping the
 * footer in any state except NO_MORE_DATA calls startLoading, which moves to LOADING and then
 * notifies the listener. Nothing here leaves LOADING by itself, so a later setState call must set
 * the outcome.
 */
package ms.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载'更多'，列表布局控制器
 *
 */
public class LoadMoreLayout {
    public enum State {
        NONE,// 不可用
        INIT, // 初始状态
        LOADING, //正在加载
        LOADED_ERROR,// 加载出错
        HAS_MORE_DATA, // 还有更多数据
        NO_MORE_DATA  //  没有更多数据
    }

    private LoadMoreListView.LoadMoreListener mLoadMoreListener;

    /**
     * Starts as NONE so that the constructor's setState(INIT) counts as a change and runs onInit.
     */
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    View mView;
    View footerLayout;
    TextView tvHint;
    ProgressBar progressBar;

    public LoadMoreLayout(View footer)
    {
        mView = footer;
        footerLayout = mView.findViewById(ucux.lib.R.id.ll_footer);
        tvHint = (TextView) mView.findViewById( ucux.lib.R.id.tv_hint );
        progressBar = (ProgressBar) mView.findViewById( ucux.lib.R.id.progress );
        footerLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also fires while LOADING; setState then changes nothing, but the listener is
                // notified again.
                if (mCurState != State.NO_MORE_DATA) {
                    startLoading();
                }
            }
        } );
        // The footer stays hidden until some other state is set.
        setState(State.INIT);
    }

    public View getView() {
        return mView;
    }

    public void setState(State state)
    {
        // Setting the same state twice does nothing, so the views are not refreshed.
        if(mCurState != state)
        {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state,mPreState);
        }
    }

    public State getState()
    {
        return mCurState;
    }

    protected void onStateChanged(State curState, State oldState)
    {
        switch( curState )
        {
            case INIT:
                onInit();
                break;
            case LOADING:
                onLoading();
                break;
            case LOADED_ERROR:
                onLoandError();
                break;
            case HAS_MORE_DATA:
                onHasMoreData();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
        }
    }


    /**
     * The footer stays visible, and a tap on it retries through the click listener.
     */
    private void onLoandError() {
        footerLayout.setVisibility(View.VISIBLE);
        tvHint.setText("加载失败，点击重试");
        progressBar.setVisibility( View.GONE );
    }

    private void onInit()
    {
        footerLayout.setVisibility(View.GONE);
        tvHint.setText("查看更多");
        progressBar.setVisibility( View.GONE );
    }

    private void onLoading()
    {
        footerLayout.setVisibility(View.VISIBLE);
        tvHint.setText("加载中...");
        progressBar.setVisibility( View.VISIBLE );
    }

    private void onHasMoreData()
    {
        footerLayout.setVisibility(View.VISIBLE);
        tvHint.setText("查看更多");
        progressBar.setVisibility( View.GONE );
    }

    private void onNoMoreData()
    {
        footerLayout.setVisibility(View.VISIBLE);
        tvHint.setText("没有更多数据");
        progressBar.setVisibility( View.GONE );
    }

    /**
     * Null is accepted; startLoading then only changes the state.
     */
    public void setLoadMoreListener(LoadMoreListView.LoadMoreListener loadMoreListener)
    {
        mLoadMoreListener = loadMoreListener;
    }

    public void startLoading()
    {
        // The state changes before the listener runs, so a state the listener sets synchronously
        // replaces LOADING.
        setState(State.LOADING);
        if(mLoadMoreListener != null)
        {
            mLoadMoreListener.onLoadMore();
        }
    }
}
