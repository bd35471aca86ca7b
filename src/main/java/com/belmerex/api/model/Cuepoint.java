/*
 * Links a span from start to end, both doubles, to a page_number and a PPTVpercent params object.
 * params stays null until setParams is called.
 */
package com.belmerex.api.model;

import java.io.Serializable;

public class Cuepoint implements Serializable {
    private double end;

    private int page_number;

    private PPTVpercent params;

    private double start;


    public double getEnd() {
        return end;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public PPTVpercent getParams() {
        return params;
    }

    public void setParams(PPTVpercent params) {
        this.params = params;
    }

    public double getStart() {
        return start;
    }

    public void setStart(double start) {
        this.start = start;
    }
}
