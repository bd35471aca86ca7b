package com.belmerex.api.widget.audioPlay.util;

import java.nio.ShortBuffer;

/**
 * Player of the samples of a SoundFile; it holds the samples and their format.
 */
public class SamplePlayer {
    private final ShortBuffer mSamples;
    private final int mSampleRate;
    private final int mChannels;

    public SamplePlayer(SoundFile sf) {
        mSamples = sf.getSamples();
        mSampleRate = sf.getSampleRate();
        mChannels = sf.getChannels();
    }
}
