/*
 * One caption entry: its colour, its text content, an id, a size and start and end times. Unlike
 * CutData, the times are kept as strings and are never parsed here. The setters store values
 * without checks.
 */
package com.belmerex.api.util;

import java.io.Serializable;

public class VttJson implements Serializable {
    private String color = "";

    private String content = "";

    private int id;

    private int size;

    /**
     * Text as given; no format or ordering against sTime is enforced.
     */
    private String eTime = "";

    private String sTime = "";


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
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
}
