// Stands in for the KSY streamer's pipeline: the sending end that frames leave by. No encoder
// produces frames here, so a connected sink receives nothing.
package com.ksyun.media.streamer.framework;

public class SrcPin<T> {
    public void connect(SinkPin<T> sink) {
    }

    public void disconnect(SinkPin<T> sink, boolean recursive) {
    }
}
