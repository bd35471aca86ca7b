package ucux.app.hxchat;

import com.easemob.EMCallBack;

/**
 * EMCallBack that ignores progress, so callers override only the results they need.
 */
public abstract class LiteEMCallBack implements EMCallBack {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
