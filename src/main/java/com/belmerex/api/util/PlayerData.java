/*
 * Holds two pairs of start and end times as longs, plus a duration and a seq. No setter checks
 * that a start comes before its end, or relates the video times to the other pair.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class PlayerData implements Serializable {
    private long endTime;

    private long startTime;

    private long videoEndTime;

    private long videoStartTime;

    /**
     * Stored as given; the class does not derive it from the start and end times.
     */
    private long duration;

    private int seq;


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getVideoEndTime() {
        return videoEndTime;
    }

    public void setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
