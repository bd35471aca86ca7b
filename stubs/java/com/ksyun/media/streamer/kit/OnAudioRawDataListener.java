// Stands in for the KSY streamer: sees (and may change) each block of recorded PCM audio.
package com.ksyun.media.streamer.kit;

public interface OnAudioRawDataListener {
    short[] OnAudioRawData(short[] data, int count, int sampleRate, int channels);
}
