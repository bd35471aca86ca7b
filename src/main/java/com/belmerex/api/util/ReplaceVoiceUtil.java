/*
 * Describes one stretch of audio to replace: the paths of an ADTS, an MP4 and a PCM file, and
 * start and end times. The paths start as empty strings and the times start at zero. The setters
 * accept any value, null included, without checking it.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class ReplaceVoiceUtil implements Serializable {
    private String adtsPath = "";

    /**
     * Plain long, stored as given; no check that it is at least startTime.
     */
    private long endTime;

    private String mp4Path = "";

    private String pcmPath = "";

    private long startTime;


    public String getAdtsPath() {
        return adtsPath;
    }

    public void setAdtsPath(String adtsPath) {
        this.adtsPath = adtsPath;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public void setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
    }

    public String getPcmPath() {
        return pcmPath;
    }

    public void setPcmPath(String pcmPath) {
        this.pcmPath = pcmPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
