/*
 * One caption: text shown between start and end, both doubles, with an optional Style. The text
 * starts empty and style starts null.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class Caption implements Serializable {
    private double end;

    private double start;

    private Style style;

    private String text = "";


    public double getEnd() {
        return end;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public double getStart() {
        return start;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
