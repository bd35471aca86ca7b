/*
 * Holds the settings of one drawn item: alpha, a colour string, a fill flag, a size, a list of
 * SpotData_ points, text and a type string. The setters store what they are given without checks.
 * The point list is kept by reference, so later changes the caller makes to that list show up
 * here.
 */
package com.belmerex.api.util;

import java.io.Serializable;
import java.util.List;
import com.belmerex.api.model.SpotData_;

public class DrawPPTUtil implements Serializable {
    /** Opaque and white until chosen: the dialog shows "透明度:0%" and its palette starts with white. */
    private float alpha = 1;

    private String color = "#ffffff";

    /**
     * Plain int flag with no range check; it starts at 0.
     */
    private int isFill;

    private int size;

    /**
     * Null until setSpotDataList is called, unlike the string fields, which start empty.
     */
    private List<SpotData_> spotDataList;

    private String text = "";

    /**
     * Starts as an empty string; no method of the class checks its value.
     */
    private String type = "";


    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIsFill() {
        return isFill;
    }

    public void setIsFill(int isFill) {
        this.isFill = isFill;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<SpotData_> getSpotDataList() {
        return spotDataList;
    }

    public void setSpotDataList(List<SpotData_> spotDataList) {
        this.spotDataList = spotDataList;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
