/*
 * Holds one caption cue: its text, an optional Style, and start and end times as doubles. The
 * style starts null, so check it before reading colour or size; both times start at zero.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class Vtt_json implements Serializable {
    private String content = "";

    private Style style;

    private double eTime;

    private double sTime;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public double geteTime() {
        return eTime;
    }

    public void seteTime(double eTime) {
        this.eTime = eTime;
    }

    public double getsTime() {
        return sTime;
    }

    public void setsTime(double sTime) {
        this.sTime = sTime;
    }
}
