package halo.android.integration.wx;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered listeners of one kind of WeChat response; each response reaches every listener
 * registered at that moment (a listener may remove itself while being told).
 */
abstract class WxResponseDispatcher<L, R extends BaseResp> {
    private final List<L> listeners = new ArrayList<>();

    synchronized void add(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized void remove(L listener) {
        listeners.remove(listener);
    }

    /**
     * @return false when nobody listened
     */
    boolean dispatch(Activity activity, R resp) {
        List<L> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (L listener : copy) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                onSuccess(listener, activity, resp);
            } else {
                onError(listener, activity, resp.errCode, resp.errStr);
            }
        }
        return !copy.isEmpty();
    }

    abstract void onSuccess(L listener, Activity activity, R resp);

    abstract void onError(L listener, Activity activity, int code, String msg);
}
