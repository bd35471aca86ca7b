/*
 * Scroll listener that hands a Glide RequestManager and the pause-on-scroll and pause-on-fling
 * flags to MSPauseOnScrollListener. ImageLoader.setPauseOnScrollListener installs it on list
 * views.
 */
package ucux.core.integration.imageloader;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import ms.frame.manager.MSPauseOnScrollListener;

public class PauseOnScrollListener extends MSPauseOnScrollListener {

    public PauseOnScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        // Looks up Glide's request manager for the context and then delegates to the
        // RequestManager constructor.
        this(Glide.with(context), pauseOnScroll, pauseOnFling);
    }

    public PauseOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling) {
        super(requestManager, pauseOnScroll, pauseOnFling);
    }

    public PauseOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        super(requestManager, pauseOnScroll, pauseOnFling, customListener);
    }
}
