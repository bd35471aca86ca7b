/*
 * Watches a list's scroll state and drives a Glide RequestManager through the pause() and resume()
 * hooks, which subclasses may override. Both events are then passed on to an optional custom
 * listener, so the list can still have its own scroll handling.
 */
package ms.frame.manager;

import android.widget.AbsListView;

import com.bumptech.glide.RequestManager;

/**
 * Pauses the image requests of a RequestManager while a list scrolls (if pauseOnScroll) or flings
 * (if pauseOnFling), and resumes them when it stops; a custom listener still gets every event.
 */
public class MSPauseOnScrollListener implements AbsListView.OnScrollListener {

    /**
     * Protected so a subclass can reach the recursive pause and resume calls.
     */
    protected final RequestManager requestManager;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener customListener;

    public MSPauseOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling) {
        // A null custom listener means events are only used for pausing.
        this(requestManager, pauseOnScroll, pauseOnFling, null);
    }

    public MSPauseOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling,
                                   AbsListView.OnScrollListener customListener) {
        this.requestManager = requestManager;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.customListener = customListener;
    }

    protected void pause() {
        requestManager.pauseRequests();
    }

    protected void resume() {
        requestManager.resumeRequests();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Idle resumes whatever the flags are, so a pause started by a scroll or a fling
                // is always undone once the list stops.
                resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) pause();
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) pause();
                break;
            default:
                break;
        }
        // Forwarded after the pause or resume, so the custom listener sees requests already in
        // their new state.
        if (customListener != null) customListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (customListener != null) customListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
