/*
 * Video settings handed to LiveManage.setLiveAVConfing: bitrate, a float frame rate, and
 * resolution height and width. The class declares only getters, and every value starts at zero.
 */
package com.belmerex.api.live.model;

import java.io.Serializable;

public class DBLiveAVConfigModel implements Serializable {
    private int videoBitrate;

    private float videoFPS;

    private int videoResolutionHeight;

    private int videoResolutionWidth;


    public int getVideoBitrate() {
        return videoBitrate;
    }

    public float getVideoFPS() {
        return videoFPS;
    }

    public int getVideoResolutionHeight() {
        return videoResolutionHeight;
    }

    public int getVideoResolutionWidth() {
        return videoResolutionWidth;
    }
}
