// Stands in for the KSY streamer: sees each camera preview frame.
package com.ksyun.media.streamer.kit;

public interface OnPreviewFrameListener {
    void onPreviewFrame(byte[] data, int width, int height);
}
