/*
 * Extends MSPauseOnScrollListener's pause/resume hooks so that they also cover the request
 * managers of nested child fragments, which otherwise keep loading during a scroll.
 */
package ms.frame.manager;

import android.widget.AbsListView;

import com.bumptech.glide.RequestManager;

/** Like MSPauseOnScrollListener, but pauses and resumes the requests of child fragments too. */
public class MSPauseAllOnScrollListener extends MSPauseOnScrollListener {

    public MSPauseAllOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling) {
        super(requestManager, pauseOnScroll, pauseOnFling);
    }

    public MSPauseAllOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling,
                                      AbsListView.OnScrollListener customListener) {
        super(requestManager, pauseOnScroll, pauseOnFling, customListener);
    }

    @Override
    protected void pause() {
        // The recursive variant also pauses the child fragments' request managers.
        requestManager.pauseRequestsRecursive();
    }

    @Override
    protected void resume() {
        // Must mirror pause(), or child requests paused recursively would stay paused.
        requestManager.resumeRequestsRecursive();
    }
}
