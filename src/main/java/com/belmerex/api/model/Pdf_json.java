/*
 * Describes one page entry: a page number, a path, a type code, a vpercent value, and start and
 * end times, plus a klgId, title, duration and thumbnail. Every string starts empty, the numbers
 * start at zero, and allPath starts false.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class Pdf_json implements Serializable {
    private int page;

    private String path = "";

    private int type;

    /**
     * vpercent is a double here, while PPTVpercent keeps its vpercent as a string, so moving a
     * value between the two needs a conversion.
     */
    private double vpercent;

    /**
     * The start and end times are strings, unlike the double times of Vtt_json, so any arithmetic
     * on them needs parsing first.
     */
    private String eTime = "";

    private String sTime = "";

    private boolean allPath;

    private String klgId = "";

    private String title = "";

    private String duration = "";

    private String thumbnail = "";


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getVpercent() {
        return vpercent;
    }

    public void setVpercent(double vpercent) {
        this.vpercent = vpercent;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public boolean isAllPath() {
        return allPath;
    }

    public void setAllPath(boolean allPath) {
        this.allPath = allPath;
    }

    public void setKlgId(String klgId) {
        this.klgId = klgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
