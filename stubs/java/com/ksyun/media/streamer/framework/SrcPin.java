// Stands in for the KSY streamer's pipeline: the sending end that frames leave by. It hands each
// frame its owner produces to the sinks connected to it.
package com.ksyun.media.streamer.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SrcPin<T> {
    private final List<SinkPin<T>> sinks = new CopyOnWriteArrayList<>();

    public void connect(SinkPin<T> sink) {
        if (!sinks.contains(sink)) sinks.add(sink);
    }

    public void disconnect(SinkPin<T> sink, boolean recursive) {
        sinks.remove(sink);
    }

    public void onFrameAvailable(T frame) {
        for (SinkPin<T> sink : sinks) sink.onFrameAvailable(frame);
    }
}
