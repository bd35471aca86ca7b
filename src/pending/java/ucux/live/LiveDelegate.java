package ucux.live;

import ucux.frame.delegate.IUxLiveDelegate;
import ucux.live.api.LiveApi;

/**
 * What the frame asks of the live-course module.
 */
public class LiveDelegate implements IUxLiveDelegate {

    /**
     * Drops the cached live service so that it is rebuilt on next use (after the server changed).
     */
    @Override
    public void clearApiService() {
        LiveApi.service = null;
    }
}
