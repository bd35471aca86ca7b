/*
 * Scroll listener that hands a Glide RequestManager and the pause-on-scroll and pause-on-fling
 * flags to MSPauseAllOnScrollListener. ImageLoader.setPauseAllOnScrollListener installs it on list
 * views.
 */
package ucux.core.integration.imageloader;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import ms.frame.manager.MSPauseAllOnScrollListener;

public class PauseAllOnScrollListener extends MSPauseAllOnScrollListener {
    public PauseAllOnScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        // Obtains the Glide request manager for the context and then delegates to the
        // RequestManager constructor.
        this(Glide.with(context), pauseOnScroll, pauseOnFling);
    }

    public PauseAllOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling) {
        super(requestManager, pauseOnScroll, pauseOnFling);
    }

    public PauseAllOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        // The optional custom listener is forwarded to the superclass along with the flags.
        super(requestManager, pauseOnScroll, pauseOnFling, customListener);
    }
}
