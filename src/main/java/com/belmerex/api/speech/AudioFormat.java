package com.belmerex.api.speech;

/**
 * Sample rate and channel count of 16-bit PCM handed to JSSRCResampler.
 */
public class AudioFormat {
    private final int sampleRate;
    private final int channels;

    public AudioFormat(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }
}
