// Stands in for Qiniu PLDroidMediaStreaming: told about the sending rates of a stream.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
