/*
 * Holds one video's path and title with two long values, duration and time, each readable and
 * settable. The strings start empty and the longs start at zero. This class does not fix the units
 * of duration or time.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class VideoUtil implements Serializable {
    private long duration;

    private String path = "";

    private long time;

    private String title = "";


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
