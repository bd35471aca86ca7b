// Stands in for the KSY streamer's pipeline: the receiving end that frames are handed to.
package com.ksyun.media.streamer.framework;

public abstract class SinkPin<T> {
    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(T frame);
}
