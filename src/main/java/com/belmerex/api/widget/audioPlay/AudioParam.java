/*
 * Public fields that AudioPlayer hands to AudioTrack as sample rate, channel configuration and
 * encoding.
 */
package com.belmerex.api.widget.audioPlay;

import java.io.Serializable;

public class AudioParam implements Serializable {
    public int mChannel;

    public int mFrequency;

    public int mSampBit;

}
