// Stands in for Qiniu PLDroidMediaStreaming: told when the session's state changes.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
