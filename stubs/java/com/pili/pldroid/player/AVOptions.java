// Stands in for the PLDroid player's options (timeouts, live or on-demand, decoder, ...); with
// no decoder behind the stand-in player they change nothing.
package com.pili.pldroid.player;

public class AVOptions {
    public static final int MEDIA_CODEC_SW_DECODE = 0;

    public void setInteger(String key, int value) {
    }
}
